// Stand-in for the installer logic library: one report in the list of failed starts.
package com._1c.installer.logic.report;

import java.time.ZonedDateTime;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A report of one installer start.
 */
public final class ReportDescriptor {

    private final ZonedDateTime reportDateTime;

    private final ReportInfo reportInfo;

    private final Boolean containsDumps;

    /**
     * @param reportDateTime when the start began
     * @param reportInfo the recorded facts
     * @param containsDumps whether the report holds thread dumps, {@code null} when its start never ended
     */
    public ReportDescriptor(@Nonnull ZonedDateTime reportDateTime, @Nonnull ReportInfo reportInfo,
            @Nullable Boolean containsDumps) {
        this.reportDateTime = reportDateTime;
        this.reportInfo = reportInfo;
        this.containsDumps = containsDumps;
    }

    @Nonnull
    public ZonedDateTime getReportDateTime() {
        return reportDateTime;
    }

    @Nonnull
    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * @return whether {@link #isContainsDumps()} is known (the start recorded an end)
     */
    public boolean isContainsDumpsDefined() {
        return containsDumps != null;
    }

    public boolean isContainsDumps() {
        return Boolean.TRUE.equals(containsDumps);
    }
}
