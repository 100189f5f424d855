/*
 * Two exit paths. Exit from the main menu ends the program and leaves no failed report. In the
 * second test, file copying is slowed and only the command line tools are chosen, the signature
 * warning is confirmed, and the test waits until the installation tracker reports an
 * uninterruptible step. A window close request at that point only brings up a notice. After OK the
 * installation runs to completion and the program keeps running. The pacing property is cleared
 * after each test.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.logic.impl.session.install.InstallationEngine;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J20 and J21: the menu's Exit ends the program with a normal exit record; an exit request during
 * an uninterruptible step only tells that exit is impossible, and the installation goes on.
 */
class ExitJobsTest {

    @AfterEach
    void clearPacing() {
        System.clearProperty(InstallationEngine.FILE_DELAY_PROPERTY);
    }

    @Test
    void menuExitEndsTheProgram() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.chooseMenuItem(program, "exitBox");
            program.waitUntil(program::hasExited, "the exit");
            // Exit from the menu is a normal end, so no failed report may exist.
            assertFalse(program.get(JavaFxReportingFacade.class).hasFailedReports(), "a normal exit is no failure");
        }
    }

    @Test
    void exitDuringAnUninterruptibleStepIsRefused() throws Exception {
        // The delay keeps the uninterruptible step running long enough for the close request to
        // land inside it.
        System.setProperty(InstallationEngine.FILE_DELAY_PROPERTY, "1500");
        try (ProgramHarness program = ProgramHarness.start()) {
            // Only the command line tools are installed, and their installation raises the
            // signature warning that must be confirmed.
            ProductCards.choose(program, "Demo server", "Cancel selection");
            ProductCards.choose(program, "Command line tools", "Install");
            JobSteps.pressInstall(program);
            program.waitForText("There are signature check warnings");
            ProductCards.press(program, "confirmButton");
            InstallationTracker tracker = program.get(InstallationTracker.class);
            // The test waits for the tracker itself, not for any visible text, so the close
            // request is sure to fall inside the step.
            program.waitUntil(tracker::isInstallationUninterruptible, "the uninterruptible component");

            Stage stage = program.get(Stage.class);
            // The close request is fired later on the FX thread, because the notice it opens is
            // modal and would block a direct call.
            Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
            program.waitUntil(() -> program.dialogTexts().contains("Exit is impossible right now, please wait until the completion."),
                "the exit-impossible notice");
            program.pressDialogButton("OK");

            program.waitForText("Installation complete!");
            assertFalse(program.hasExited());
            // After OK the notice is closed and no other dialog remains.
            assertTrue(program.dialogTexts().isEmpty(), "the notice is closed");
        }
    }
}
