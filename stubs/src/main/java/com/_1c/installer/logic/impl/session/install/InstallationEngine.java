// Stand-in for the installer logic library: runs installations on this machine and reports them to the listener.
package com._1c.installer.logic.impl.session.install;

import static com._1c.installer.logic.impl.session.install.IMessagesList.Messages;

import com._1c.installer.logic.impl.InstallationSession;
import com._1c.installer.logic.impl.Inventory;
import com._1c.installer.logic.impl.Reports;
import com._1c.installer.logic.impl.session.install.ProductChange.CancelledException;
import com._1c.installer.logic.impl.session.install.plan.InstallationErrorException;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.logic.session.install.ProductUninstallationParams;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one installation at a time on the logic pool: checks the preconditions, then uninstalls,
 * modifies and installs the products of the request one by one, rolling a product back when it
 * fails or is cancelled. Every listener call comes from the run's thread; a run ends with exactly
 * one final call.
 */
@Singleton
public class InstallationEngine {

    /**
     * System property: milliseconds to wait before each copied or removed file (0 by default), so
     * that a run can be followed and cancelled half-way.
     */
    public static final String FILE_DELAY_PROPERTY = "e1c.installer.file.delay";

    private static final Logger LOG = LoggerFactory.getLogger(InstallationEngine.class);

    private final ExecutorService executor;

    private final Object lock = new Object();

    /** Guarded by {@link #lock}. */
    private Run current;

    @Inject
    InstallationEngine(@Named("InstallerLogic") ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Starts a run in the background and returns at once.
     *
     * @throws IllegalStateException when a run is still going
     */
    public void start(@Nonnull InstallationSession session, @Nonnull InstallationActionRequest request,
            @Nonnull IInstallationListener listener) {
        Preconditions.checkArgument(session != null, "session must not be null");
        Preconditions.checkArgument(request != null, "request must not be null");
        Preconditions.checkArgument(listener != null, "listener must not be null");
        Run run = new Run(session, request, listener);
        synchronized (lock) {
            Preconditions.checkState(current == null || current.ended, "an installation is running");
            current = run;
        }
        executor.execute(run);
    }

    /**
     * Holds the run before its next file or product; does nothing when no run is going.
     */
    public void suspend() {
        synchronized (lock) {
            if (current != null && !current.ended) {
                current.suspended = true;
            }
        }
    }

    /**
     * Lets a suspended run go on; does nothing when no run is going.
     */
    public void resume() {
        synchronized (lock) {
            if (current != null) {
                current.suspended = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * Asks the run to stop; the listener gets the cancellation calls, or {@code onNoCancellation}
     * when the run has already ended.
     */
    public void cancel(@Nonnull IInstallationListener listener) {
        Preconditions.checkArgument(listener != null, "listener must not be null");
        boolean accepted;
        synchronized (lock) {
            accepted = current != null && !current.ended && !current.cancelRequested;
            if (accepted) {
                current.cancelListener = listener;
                current.cancelRequested = true;
                lock.notifyAll();
            }
        }
        if (!accepted) {
            executor.execute(listener::onNoCancellation);
        }
    }

    private enum Kind {
        INSTALL, UNINSTALL, MODIFY
    }

    /**
     * One product of the run.
     */
    private static final class Step {

        private final Kind kind;

        private final ProductKey key;

        private final String description;

        private final ProductChange change;

        Step(Kind kind, ProductKey key, String description, ProductChange change) {
            this.kind = kind;
            this.key = key;
            this.description = description;
            this.change = change;
        }
    }

    /**
     * One run: its state is guarded by the engine's lock, its work happens on one pool thread.
     */
    private final class Run implements Runnable, ProductChange.Monitor {

        private final InstallationSession session;

        private final InstallationActionRequest request;

        private final IInstallationListener listener;

        private final Inventory inventory;

        private final Reports reports;

        private final long fileDelay = Math.max(0, Long.getLong(FILE_DELAY_PROPERTY, 0L));

        // Immutable, since the listener may read them later on another thread.
        private List<String> completed = List.of();

        private List<String> failed = List.of();

        // Guarded by the lock.
        private boolean suspended;

        private boolean cancelRequested;

        private boolean cancelAnnounced;

        private boolean ended;

        private IInstallationListener cancelListener;

        // Used by the run's thread only.
        private List<Step> steps = List.of();

        private Step step;

        private String statusText = "";

        private boolean uninterruptible;

        private boolean cancellationForbidden;

        private boolean cancellationStarted;

        private boolean finished;

        Run(InstallationSession session, InstallationActionRequest request, IInstallationListener listener) {
            this.session = session;
            this.request = request;
            this.listener = listener;
            this.inventory = session.getInventory();
            this.reports = session.getReports();
        }

        @Override
        public void run() {
            try {
                execute();
            } catch (Throwable th) {
                LOG.error("The installation run failed", th);
                fail(th);
            }
        }

        private void execute() {
            reports.recordEvent("Installation requested: " + request);
            Path home = request.getProductsHome().orElseGet(inventory::getProductsHome);
            IPreconditionFailure failure = InstallationPreconditions.check(session, request, home);
            if (failure != null) {
                reports.recordEvent("Precondition failed: " + failure);
                end();
                listener.onPreconditionsFailed(failure);
                return;
            }
            if (!home.equals(inventory.getProductsHome())) {
                inventory.setProductsHome(home);
            }
            steps = plan();
            listener.onInstallationStarted();
            for (int i = 0; i < steps.size(); i++) {
                if (cancelledBefore(i) || !runStep(i)) {
                    return;
                }
            }
            if (cancelledBefore(steps.size())) {
                return;
            }
            finished = true;
            if (failed.isEmpty()) {
                reports.recordEvent("Installation complete");
                listener.onInstallationComplete();
            } else {
                reports.recordEvent("Installation complete with failures: " + failed);
                listener.onInstallationPartialComplete(completed, failed, List.of(), List.of());
            }
        }

        private List<Step> plan() {
            List<Step> plan = new ArrayList<>();
            for (ProductUninstallationParams params : request.getProductsToUninstall()) {
                ProductKey key = params.getKey();
                String description = Messages.uninstallStep(installedName(key), key.getVersion().toString());
                plan.add(new Step(Kind.UNINSTALL, key, description,
                        change(key, null, Set.of(), params.getSelectedComponents())));
            }
            for (ProductModificationParams params : request.getProductsToModify()) {
                ProductKey key = params.getKey();
                String description = Messages.modifyStep(installedName(key), key.getVersion().toString());
                DistroProductInfo product = params.hasComponentsToInstall() ? session.distro().getProduct(key) : null;
                plan.add(new Step(Kind.MODIFY, key, description,
                        change(key, product, params.getComponentsToInstall(), params.getComponentsToUninstall())));
            }
            for (ProductInstallationParams params : request.getProductsToInstall()) {
                ProductKey key = params.getKey();
                DistroProductInfo product = session.distro().getProduct(key);
                String description = Messages.installStep(product.getDisplayName(), key.getVersion().toString());
                plan.add(new Step(Kind.INSTALL, key, description,
                        change(key, product, params.getSelectedComponents(), Set.of())));
            }
            return plan;
        }

        private ProductChange change(ProductKey key, @Nullable DistroProductInfo product, Set<ComponentKey> toInstall,
                Set<ComponentKey> toRemove) {
            List<InstalledComponentInfo> removed = inventory.getInstalledComponents(key).stream()
                    .filter(c -> toRemove.contains(c.getKey()))
                    .collect(Collectors.toList());
            return new ProductChange(inventory, key, product,
                    product == null ? List.of() : InstallationPreconditions.components(product, toInstall), removed,
                    request.getDirectoriesToDelete());
        }

        private String installedName(ProductKey key) {
            return session.target().getInstalledProduct(key).map(InstalledProductInfo::getDisplayName)
                    .orElse(key.getId());
        }

        /**
         * Runs the product; returns whether the run goes on.
         */
        private boolean runStep(int index) {
            step = steps.get(index);
            statusText = "";
            reports.recordEvent(step.description + userNote(step.key));
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationStarted(step.key); break;
                case UNINSTALL: listener.onProductUninstallationStarted(step.key); break;
                default: listener.onProductModificationStarted(step.key); break;
            }
            try {
                step.change.execute(this);
                step.change.commit();
            } catch (CancelledException e) {
                cancelStep(index);
                return false;
            } catch (RuntimeException e) {
                return failStep(index, e);
            } finally {
                uninterruptible = false;
            }
            completed = plus(completed, step.description);
            reports.recordEvent(step.description + ": done");
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationComplete(step.key); break;
                case UNINSTALL: listener.onProductUninstallationComplete(step.key); break;
                default: listener.onProductModificationComplete(step.key); break;
            }
            return true;
        }

        private String userNote(ProductKey key) {
            return request.getProductsToInstall().stream()
                    .filter(p -> p.getKey().equals(key) && p.getUserInfo().isPresent())
                    .map(p -> ", service user " + p.getUserInfo().get())
                    .findFirst()
                    .orElse("");
        }

        /**
         * Rolls the failed product back; returns whether the run goes on.
         */
        private boolean failStep(int index, RuntimeException e) {
            String text = e instanceof InstallationErrorException ? e.getMessage()
                    : Messages.stepFailed(step.description, String.valueOf(e));
            Throwable th = e instanceof InstallationErrorException ? e : new InstallationErrorException(text, e);
            reports.recordFailure(text, th);
            failed = plus(failed, step.description);
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationError(step.key, text, th, true); break;
                case UNINSTALL: listener.onProductUninstallationError(step.key, text, th, true); break;
                default: listener.onProductModificationError(step.key, text, th, true); break;
            }
            String rollbackText;
            try {
                step.change.rollback();
            } catch (IOException | RuntimeException rollbackError) {
                // The UI has no clean way on after a product's rollback error, so the run ends here.
                rollbackText = Messages.rollbackFailed(step.description, String.valueOf(rollbackError.getMessage()));
                reports.recordFailure(rollbackText, rollbackError);
                th.addSuppressed(rollbackError);
                end();
                finished = true;
                listener.onInstallationError(text, completed, failed, text, rollbackText, recovery(),
                        notStarted(index + 1), th);
                return false;
            }
            rollbackText = Messages.errorRolledBack(text);
            reports.recordEvent(rollbackText);
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationRollback(step.key, rollbackText); break;
                case UNINSTALL: listener.onProductUninstallationRollback(step.key, rollbackText); break;
                default: listener.onProductModificationRollback(step.key, rollbackText); break;
            }
            if (completed.isEmpty() && index == steps.size() - 1 && endUnlessCancelled()) {
                // Nothing of the run has been done, so it ends as rolled back.
                finished = true;
                listener.onInstallationErrorRolledBack(text, completed, failed, null, null, List.of(), List.of(), th);
                return false;
            }
            return true;
        }

        /**
         * Rolls the interrupted product back and ends the run as cancelled.
         */
        private void cancelStep(int index) {
            end();
            cancellationStarted = true;
            List<String> notStarted = notStarted(index + 1);
            String interrupted = Messages.stepInterrupted(step.description);
            cancelListener.onCancellationStarted(completed, failed, step.description, notStarted);
            try {
                step.change.rollback();
            } catch (IOException | RuntimeException e) {
                String text = Messages.rollbackFailed(step.description, String.valueOf(e.getMessage()));
                InstallationErrorException th = new InstallationErrorException(text, e);
                reports.recordFailure(text, th);
                finished = true;
                cancelListener.onCancellationError(text, completed, failed, interrupted, text, recovery(),
                        notStarted, th);
                return;
            }
            String rolledBack = Messages.stepRolledBack(step.description);
            reports.recordEvent("Cancelled: " + interrupted + " " + rolledBack);
            if (step.kind == Kind.UNINSTALL) {
                cancelListener.onProductUninstallationRollback(step.key, rolledBack);
            }
            finished = true;
            cancelListener.onCancellationComplete(completed, failed, interrupted, rolledBack, notStarted);
        }

        /**
         * Waits while suspended; when the run is cancelled between products, or after the last,
         * ends it as cancelled. Also ends the run after the last product.
         */
        private boolean cancelledBefore(int index) {
            boolean announce;
            synchronized (lock) {
                waitWhileSuspended();
                if (!cancelRequested) {
                    // After the last product the run ends here, so a later cancel gets onNoCancellation.
                    ended = index >= steps.size();
                    return false;
                }
                ended = true;
                announce = !cancelAnnounced;
                cancelAnnounced = true;
            }
            if (announce) {
                cancelListener.onCancellationRequested();
            }
            reports.recordEvent("Cancelled before " + (index < steps.size() ? steps.get(index).description
                    : "the end"));
            finished = true;
            cancelListener.onCancellationNotNecessary(completed, failed, notStarted(index));
            return true;
        }

        @Override
        public void status(String text) {
            statusText = text;
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationStatusUpdated(step.key, text); break;
                case UNINSTALL: listener.onProductUninstallationStatusUpdated(step.key, text); break;
                default: listener.onProductModificationStatusUpdated(step.key, text); break;
            }
        }

        @Override
        public void progress(double progress) {
            switch (step.kind) {
                case INSTALL: listener.onProductInstallationProgressUpdated(step.key, progress); break;
                case UNINSTALL: listener.onProductUninstallationProgressUpdated(step.key, progress); break;
                default: listener.onProductModificationProgressUpdated(step.key, progress); break;
            }
        }

        @Override
        public void uninterruptible(boolean value) {
            if (value && !cancellationForbidden) {
                cancellationForbidden = true;
                listener.onInstallationCancellationForbidden();
            }
            uninterruptible = value;
        }

        @Override
        public void checkpoint() throws CancelledException {
            boolean announce;
            boolean cancel;
            synchronized (lock) {
                long deadline = System.currentTimeMillis() + fileDelay;
                for (long left = fileDelay; left > 0 && !cancelRequested;
                        left = deadline - System.currentTimeMillis()) {
                    waitLock(left);
                }
                waitWhileSuspended();
                cancel = cancelRequested;
                announce = cancel && !cancelAnnounced;
                cancelAnnounced = cancel;
            }
            if (announce) {
                cancelListener.onCancellationRequested();
                if (uninterruptible) {
                    // The component is finished first; the cancellation follows at the next checkpoint
                    // outside it.
                    cancelListener.onCancellationPlanned(statusText);
                }
            }
            if (cancel && !uninterruptible) {
                throw new CancelledException();
            }
        }

        /**
         * Ends the run when something unexpected failed.
         */
        private void fail(Throwable th) {
            if (finished) {
                return;
            }
            finished = true;
            end();
            String text = Messages.runFailed(String.valueOf(th.getMessage()));
            try {
                reports.recordFailure(text, th);
            } catch (RuntimeException e) {
                th.addSuppressed(e);
            }
            int next = step == null ? 0 : steps.indexOf(step) + 1;
            if (cancellationStarted) {
                cancelListener.onCancellationError(text, completed, failed, null, null, recovery(), notStarted(next),
                        th);
            } else {
                listener.onInstallationError(text, completed, failed, null, null, recovery(), notStarted(next), th);
            }
        }

        private List<String> plus(List<String> list, String item) {
            return ImmutableList.<String>builder().addAll(list).add(item).build();
        }

        private List<String> notStarted(int from) {
            return steps.subList(Math.min(from, steps.size()), steps.size()).stream()
                    .map(s -> s.description)
                    .collect(ImmutableList.toImmutableList());
        }

        private List<String> recovery() {
            return step == null ? List.of()
                    : List.of(Messages.checkFolders(Joiner.on(", ").join(step.change.folders())));
        }

        /**
         * Ends the run unless a cancellation waits; the next check then ends it as cancelled.
         */
        private boolean endUnlessCancelled() {
            synchronized (lock) {
                ended = !cancelRequested;
                return ended;
            }
        }

        private void end() {
            synchronized (lock) {
                ended = true;
            }
        }

        private void waitWhileSuspended() {
            while (suspended) {
                waitLock(0);
            }
        }

        private void waitLock(long millis) {
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("The installation run was interrupted", e);
            }
        }
    }
}
