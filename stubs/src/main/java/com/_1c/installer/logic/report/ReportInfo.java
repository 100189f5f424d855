// Stand-in for the installer logic library: what a report says about its start.
package com._1c.installer.logic.report;

import javax.annotation.Nonnull;

/**
 * The recorded facts of a report.
 */
public final class ReportInfo {

    private final ReportStatus reportStatus;

    public ReportInfo(@Nonnull ReportStatus reportStatus) {
        this.reportStatus = reportStatus;
    }

    @Nonnull
    public ReportStatus getReportStatus() {
        return reportStatus;
    }
}
