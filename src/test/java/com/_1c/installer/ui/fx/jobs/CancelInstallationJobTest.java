/*
 * Drives the whole program through the harness with file copying slowed by a system property. The
 * test starts an installation and waits until the first file has been copied. It then presses the
 * status panel's button, which now acts as Cancel, and answers Yes in the confirmation dialog.
 * Finally it waits for the Done panel and the cancelled title, and checks that the product's
 * directory is gone. The property applies to the whole JVM, so it is cleared after each test so
 * that later tests don't inherit the delay.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.logic.impl.session.install.InstallationEngine;
import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Files;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J18: the Cancel button of a running installation asks for a confirmation; Yes rolls back what the
 * product had copied and ends the run as cancelled, with the Done panel.
 */
class CancelInstallationJobTest {

    @AfterEach
    void clearPacing() {
        System.clearProperty(InstallationEngine.FILE_DELAY_PROPERTY);
    }

    @Test
    void confirmedCancellationRollsTheRunningInstallationBack() throws Exception {
        // The delay keeps the run in progress long enough for Cancel to be pressed while files are
        // still being copied.
        System.setProperty(InstallationEngine.FILE_DELAY_PROPERTY, "2000");
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.pressInstall(program);
            program.waitForText("Installation in progress...");
            // Progress above zero means at least one file has been copied. The file check below
            // then proves the rollback has something to remove.
            program.waitUntil(() -> ProductCards.onCard(program, "Demo server", "progressBar", ProgressBar.class).getProgress() > 0,
                "the first copied file");
            assertTrue(Files.exists(program.root().resolve("products/demo/1.0.0/core/bin/demo.sh")));
            assertFalse(program.onFx(() -> program.node("installButton", Button.class).isDisabled()), "the Cancel button");

            // Cancel opens a modal confirmation dialog, so the button is fired later on the FX
            // thread; firing it directly would block until the dialog closes.
            JobSteps.pressLater(program, "installButton");
            program.pressDialogButton("Yes");

            program.waitUntil(() -> !program.nodes("finishButton", Button.class).isEmpty(), "the Done panel");
            program.waitUntil(() -> "The installation has been cancelled".equals(
                program.node("installationFormLabel", Label.class).getText()), "the cancelled title");
            assertEquals("_Done", program.node("finishButton", Button.class).getText());
            // The whole product directory must be gone, not just the copied files.
            assertFalse(Files.exists(program.root().resolve("products/demo")), "nothing of demo is left");
        }
    }
}
