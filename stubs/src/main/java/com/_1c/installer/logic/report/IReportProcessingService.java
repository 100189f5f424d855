// Stand-in for the installer logic library: lists, hides and exports the reports of failed starts.
package com._1c.installer.logic.report;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Works on the reports of failed starts.
 */
public interface IReportProcessingService {

    /**
     * @return whether a failed start exists that was not hidden
     */
    boolean hasUnsuppressedFailedReports();

    /**
     * Hides all failed starts from {@link #hasUnsuppressedFailedReports()}.
     */
    @Nonnull
    CompletableFuture<Void> suppressFailedReports();

    /**
     * Zips the reports of failed starts; stops when the returned future is cancelled.
     *
     * @param zipFilePath the archive to write
     * @param includeDumps whether thread dumps go in too
     * @param progressConsumer receives 0..1
     * @param phaseConsumer receives the current phase text
     * @return the exported reports
     */
    @Nonnull
    CompletableFuture<List<ReportDescriptor>> exportFailedLogs(@Nonnull Path zipFilePath, boolean includeDumps,
            @Nonnull Consumer<Double> progressConsumer, @Nonnull Consumer<String> phaseConsumer);

    boolean hasFailedReports();

    @Nonnull
    List<ReportDescriptor> listFailedReports();
}
