// Stand-in for the installer logic library: how an installer start ended.
package com._1c.installer.logic.report;

/**
 * The status of one start's report, from the least to the most severe.
 */
public enum ReportStatus {
    /** The start has not ended (or crashed). */
    OPENED,
    /** The start ended normally. */
    CLOSED,
    /** An installation operation failed. */
    OPERATION_FAILURE,
    /** The program failed. */
    PROGRAM_FAILURE
}
