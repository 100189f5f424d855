// Stand-in for the installer logic library: the listener of an installation run, written from the UI's implementation.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ProductKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Receives the callbacks of one installation run and of its cancellation. Called from a logic
 * thread; one run ends with exactly one final callback.
 */
public interface IInstallationListener {
    void onPreconditionsFailed(IPreconditionFailure failure);

    void onInstallationStarted();

    void onInstallationCancellationForbidden();

    void onInstallationError(String errorText, List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription, List<String> userRecoveryInstructions,
        List<String> notStartedStepsDescription, Throwable th);

    void onInstallationErrorRolledBack(String errorText, List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription, List<String> userRecoveryInstructions,
        List<String> notStartedStepsDescription, Throwable th);

    void onInstallationComplete();

    void onInstallationPartialComplete(List<String> completedStepsDescription, List<String> failedStepsDescription,
        List<String> userRecoveryInstructions, List<String> notActivatedStepsDescription);

    void onProductInstallationStarted(ProductKey productKey);

    void onProductInstallationStatusUpdated(ProductKey productKey, String statusText);

    void onProductInstallationProgressUpdated(ProductKey productKey, double progress);

    void onProductInstallationComplete(ProductKey productKey);

    void onProductInstallationError(ProductKey productKey, String errorText, @Nullable Throwable th,
        boolean rollbackable);

    void onProductInstallationRollback(ProductKey productKey, String messageText);

    void onProductInstallationRollbackError(ProductKey productKey, String errorText, @Nullable Throwable th,
        List<String> userRecoveryInstructions);

    void onProductUninstallationStarted(ProductKey productKey);

    void onProductUninstallationStatusUpdated(ProductKey productKey, String statusText);

    void onProductUninstallationProgressUpdated(ProductKey productKey, double progress);

    void onProductUninstallationComplete(ProductKey productKey);

    void onProductUninstallationError(ProductKey productKey, String errorText, @Nullable Throwable th,
        boolean rollbackable);

    void onProductUninstallationRollback(ProductKey productKey, String messageText);

    void onProductUninstallationRollbackError(ProductKey productKey, String errorText, @Nullable Throwable th,
        List<String> userRecoveryInstructions);

    void onProductModificationStarted(ProductKey productKey);

    void onProductModificationStatusUpdated(ProductKey productKey, String statusText);

    void onProductModificationProgressUpdated(ProductKey productKey, double progress);

    void onProductModificationComplete(ProductKey productKey);

    void onProductModificationError(ProductKey productKey, String errorText, @Nullable Throwable th,
        boolean rollbackable);

    void onProductModificationRollback(ProductKey productKey, String messageText);

    void onProductModificationRollbackError(ProductKey productKey, String errorText, @Nullable Throwable th,
        List<String> userRecoveryInstructions);

    void onCancellationRequested();

    void onCancellationPlanned(String uninterruptibleStepStatusDescription);

    void onCancellationStarted(List<String> completedStepsDescription, List<String> failedStepsDescription,
        String uncompletedStepDescription, List<String> notStartedStepsDescription);

    void onCancellationNotNecessary(List<String> completedStepsDescription, List<String> failedStepsDescription,
        List<String> notStartedStepsDescription);

    void onCancellationComplete(List<String> completedStepsDescription, List<String> failedStepsDescription,
        @Nullable String uncompletedStepStatusDescription, @Nullable String uncompletedStepRollbackStatusDescription,
        List<String> notStartedStepsDescription);

    void onCancellationError(String errorText, List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription, List<String> userRecoveryInstructions,
        List<String> notActivatedStepsDescription, Throwable th);

    void onNoCancellation();
}
