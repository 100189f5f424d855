/*
 * Two ways into the error dialog. The first posts an application error event with a nested cause
 * and checks the dialog: the message starts with the error's text and ends with a Reason line for
 * the cause, and the only button is Exit. Pressing Exit ends the program and leaves a failed
 * report with PROGRAM_FAILURE status. The second writes a failure report whose date cannot be
 * read, opens Failure reports from the main menu, and expects the error dialog to quote the bad
 * value.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J29: an unexpected runtime error opens the error dialog with the message and its causes and only
 * an Exit button; Exit ends the program and records the program failure. It opens from any FX
 * callback, a main-menu action's (run when the menu's hide animation ends) included.
 */
class ErrorDialogJobTest {

    @Test
    void errorDialogShowsTheCausesAndExitRecordsTheFailure() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // The error wraps a cause, so the dialog has a cause line to show under the message.
            program.postLater(new ApplicationErrorEvent(
                new IllegalStateException("Unexpected state", new ArithmeticException("/ by zero")), false));

            program.waitUntil(() -> program.dialogTexts().stream().anyMatch(t -> t.startsWith("Unexpected state")), "the error dialog");
            String text = program.dialogTexts().stream().filter(t -> t.startsWith("Unexpected state")).findFirst().get();
            // The cause comes on its own line, after the platform line separator, as "Reason: "
            // plus the cause's message.
            assertTrue(text.endsWith(System.lineSeparator() + "Reason: / by zero"), text);
            // distinct merges repeated button texts, so the check proves that Exit (with its
            // mnemonic underscore) is the only kind of button and that there is no Retry.
            assertEquals(List.of("_Exit"), program.dialogNodes(Button.class).stream().map(Button::getText).distinct()
                .collect(java.util.stream.Collectors.toList()), "no Retry");

            program.pressDialogButton("Exit");
            program.waitUntil(program::hasExited, "the exit");
            // Exit records the failure as a report whose status is PROGRAM_FAILURE.
            assertEquals(ReportStatus.PROGRAM_FAILURE, program.get(JavaFxReportingFacade.class).listFailedReports().get(0)
                .getReportInfo().getReportStatus());
        }
    }

    @Test
    void errorDialogOpensFromAMainMenuAction() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // The report directory holds a properties file whose dateTime is not a date. Listing
            // the reports fails on it from inside the menu action.
            Path report = Files.createDirectories(program.root().resolve("data/reports/20210301-1"));
            Files.writeString(report.resolve("report.properties"), "dateTime=yesterday at noon\nstatus=OPENED\n");

            JobSteps.chooseMenuItem(program, "reportsBox");
            // The dialog quotes the unreadable value in single quotes.
            program.waitUntil(() -> program.dialogTexts().stream().anyMatch(t -> t.contains("'yesterday at noon'")), "the error dialog");
            program.pressDialogButton("Exit");
            program.waitUntil(program::hasExited, "the exit");
        }
    }
}
