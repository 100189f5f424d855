package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J1: the program starts on a distro folder and lists its products in the main window.
 */
class StartJobTest {

    @Test
    void mainWindowListsTheDistroProducts() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            program.waitForText("Demo server");
            program.waitForText("Command line tools");
            assertTrue(program.texts().contains("Example products"), "distro title: " + program.texts());
        }
    }
}
