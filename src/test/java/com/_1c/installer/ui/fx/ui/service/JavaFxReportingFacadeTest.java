package com._1c.installer.ui.fx.ui.service;

import com._1c.installer.logic.distro.IDistroPathValidator;
import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.app.ProgramHarness;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards how a failure is classified for this start's report, through the program's own logic: a
 * preparation failure ends it normally (even when it is an operation failure too), an operation
 * failure is one, anything else is a program failure recorded with the thread stacks.
 */
class JavaFxReportingFacadeTest {

    @Test
    void classifiesFailures() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JavaFxReportingFacade facade = program.get(JavaFxReportingFacade.class);
            RuntimeException distroFailure = assertThrows(RuntimeException.class,
                () -> program.get(IDistroPathValidator.class).validateSourceDirectory(program.root().resolve("none")));

            facade.recordFailure(new IOException("cannot read the distro", distroFailure));
            assertFalse(facade.hasFailedReports());

            facade.recordFailure(new IOException("disk full"));
            ReportDescriptor report = single(facade.listFailedReports());
            assertEquals(ReportStatus.OPERATION_FAILURE, report.getReportInfo().getReportStatus());
            assertFalse(report.isContainsDumps());

            facade.recordFailure(new IllegalStateException("bug"));
            report = single(facade.listFailedReports());
            assertEquals(ReportStatus.PROGRAM_FAILURE, report.getReportInfo().getReportStatus());
            assertTrue(report.isContainsDumps());
        }
    }

    private static ReportDescriptor single(List<ReportDescriptor> reports) {
        assertEquals(1, reports.size());
        return reports.get(0);
    }
}
