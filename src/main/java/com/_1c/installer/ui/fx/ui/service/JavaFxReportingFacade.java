package com._1c.installer.ui.fx.ui.service;

import com._1c.installer.logic.failure.IFailureTypeResolver;
import com._1c.installer.logic.report.IReportProcessingService;
import com._1c.installer.logic.report.IReportRecordingService;
import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportStatus;
import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Reporting facade for JavaFx.
 *
 */
public final class JavaFxReportingFacade {
    /**
     * Thin delegate over the report services. It holds no state of its own.
     */
    @Inject
    private IFailureTypeResolver failureTypeResolver;
    @Inject
    private IReportRecordingService reportRecordingService;
    @Inject
    private IReportProcessingService reportProcessingService;

    /**
     * Record application entering.
     */
    public void recordApplicationEnter() {
        // The initial state is recorded before environment info.
        reportRecordingService.recordInitialState();
        reportRecordingService.recordEnvironmentInfo();
    }

    /**
     * Record session opening.
     */
    public void recordSessionOpen() {
        reportRecordingService.recordDistroInfo();
        reportRecordingService.recordInitialInventoryVersionAndTrackFollowing();
    }

    /**
     * Record failure.
     * @param failure failure to record.
     */
    public void recordFailure(Throwable failure) {
        // Preparation failures are checked first, so a failure matching both kinds is recorded as
        // CLOSED. This is the same status as a normal exit.
        Preconditions.checkArgument(failure != null, "failure must not be null."); //$NON-NLS-1$
        if (failureTypeResolver.isPreparationFailure(failure)) {
            reportRecordingService.recordFinalState(ReportStatus.CLOSED);
        } else if (failureTypeResolver.isOperationFailure(failure)) {
            reportRecordingService.recordFinalState(ReportStatus.OPERATION_FAILURE);
        } else {
            // Thread stacks are recorded only for unclassified failures, and before the final
            // state.
            reportRecordingService.recordThreadStacks();
            reportRecordingService.recordFinalState(ReportStatus.PROGRAM_FAILURE);
        }
    }

    /**
     * Record application exiting.
     */
    public void recordApplicationExit() {
        // Uses the same CLOSED status that recordFailure uses for preparation failures.
        reportRecordingService.recordFinalState(ReportStatus.CLOSED);
    }

    /**
     * @return true if there are unsuppressed failed reports and false otherwise.
     */
    public boolean hasUnsuppressedFailedReports() {
        return reportProcessingService.hasUnsuppressedFailedReports();
    }

    /**
     * Suppresses failed reports.
     * @return future, which is completed, when all failed logs are suppressed.
     */
    @Nonnull
    public CompletableFuture<Void> suppressFailedReports() {
        return reportProcessingService.suppressFailedReports();
    }

    /**
     * Export failed logs to specified {@code zipFilePath}.
     *
     * @param zipFilePath path where to export failed logs.
     * @param progressConsumer progress consumer callback.
     * @param phaseConsumer phase consumer callback.
     * @param includeDumps include dumps or not.
     * @return future which is completed when export is done. Returns list of descriptors of failed logs which were
     * exported.
     */
    @Nonnull
    public CompletableFuture<List<ReportDescriptor>> exportFailedLogs(Path zipFilePath, boolean includeDumps,
            Consumer<Double> progressConsumer, Consumer<String> phaseConsumer) {
        // Arguments are forwarded in the order received, with includeDumps second, unlike the
        // javadoc order.
        return reportProcessingService.exportFailedLogs(zipFilePath, includeDumps, progressConsumer,
                phaseConsumer);
    }

    /**
     * @return true if there are failed reports stored and false otherwise.
     */
    public boolean hasFailedReports() {
        return reportProcessingService.hasFailedReports();
    }

    /**
     * @return descriptors of failed reports currently stored.
     */
    @Nonnull
    public List<ReportDescriptor> listFailedReports() {
        return reportProcessingService.listFailedReports();
    }
}
