/*
 * Makes one installation fail and follows it to the end of the program. Removing a folder from the
 * distro before Install makes the run fail. The test then waits for the Done panel and checks the
 * form title, the Demo server card's status, that the status panel is gone and that no product
 * files are left. Pressing Done must end the program with exactly one failed report whose status
 * is an operation failure.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;

import java.nio.file.Files;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J19: a run that fails ends with its outcome in the form title, the error on the product card and
 * the Done panel; Done exits and records the failure.
 */
class OutcomeJobTest {

    @Test
    void failedRunShowsItsOutcomeAndDoneExitsWithTheFailure() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Deleting demo/docs from the distro makes the run fail; ALLOW_INSECURE lets Guava
            // delete the folder even on file systems without secure directory streams.
            MoreFiles.deleteRecursively(program.distro().resolve("demo/docs"), RecursiveDeleteOption.ALLOW_INSECURE);

            JobSteps.pressInstall(program);
            // A finishButton marks the Done panel, so the checks below run only after the failed
            // run has settled.
            program.waitUntil(() -> !program.nodes("finishButton", Button.class).isEmpty(), "the Done panel");
            assertEquals("Installation failed!", program.onFx(() -> program.node("installationFormLabel", Label.class).getText()));
            assertEquals("Installation error",
                program.onFx(() -> ProductCards.onCard(program, "Demo server", "statusLabel", Label.class).getText()));
            assertTrue(program.nodes("installButton", Button.class).isEmpty(), "the status panel is gone");
            // The failed run must not leave a partial products/demo folder under the program root.
            assertFalse(Files.exists(program.root().resolve("products/demo")), "nothing of demo is left");

            ProductCards.press(program, "finishButton");
            program.waitUntil(program::hasExited, "the exit");
            // The reports are listed only after hasExited holds, so the failure that Done records
            // is counted.
            List<ReportDescriptor> failed = program.get(JavaFxReportingFacade.class).listFailedReports();
            assertEquals(1, failed.size());
            assertEquals(ReportStatus.OPERATION_FAILURE, failed.get(0).getReportInfo().getReportStatus());
        }
    }
}
