// Stand-in for the installer logic library: writes the report of this installer start.
package com._1c.installer.logic.report;

import javax.annotation.Nonnull;

/**
 * Records this start's report in the installer data folder. Thread-safe.
 */
public interface IReportRecordingService {

    /** Opens the report and records the start. */
    void recordInitialState();

    /** Records the Java, OS and memory facts. */
    void recordEnvironmentInfo();

    /** Records the distro of the open session. */
    void recordDistroInfo();

    /** Records the inventory as the session found it, then each change. */
    void recordInitialInventoryVersionAndTrackFollowing();

    /**
     * Records the end status; the most severe status recorded in this start wins.
     */
    void recordFinalState(@Nonnull ReportStatus status);

    /** Records the stacks of all threads (the report's dump). */
    void recordThreadStacks();
}
