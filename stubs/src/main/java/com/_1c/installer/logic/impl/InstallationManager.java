// Stand-in for the installer logic library: opens the session and hands runs to the engine.
package com._1c.installer.logic.impl;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.installer.logic.impl.session.install.InstallationEngine;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.IInstallationSession;
import com._1c.installer.logic.session.ISessionCallback;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the session on the logic pool and reports it through the logic notifier (the UI thread,
 * later); runs go to the {@link InstallationEngine}.
 */
@Singleton
final class InstallationManager implements IInstallationManager {

    private static final Logger LOG = LoggerFactory.getLogger(InstallationManager.class);

    private final Inventory inventory;

    private final Reports reports;

    private final IEnvironment environment;

    private final ExecutorService pool;

    private final Executor notifier;

    private final InstallationEngine engine;

    private volatile InstallationSession session;

    @Inject
    InstallationManager(Inventory inventory, Reports reports, IEnvironment environment,
            @Named("InstallerLogic") ExecutorService pool, @Named("InstallerLogicNotifier") Executor notifier,
            InstallationEngine engine) {
        this.inventory = inventory;
        this.reports = reports;
        this.environment = environment;
        this.pool = pool;
        this.notifier = notifier;
        this.engine = engine;
    }

    @Override
    public void openSession(Path sourceDirectory, ISessionCallback callback) {
        Preconditions.checkArgument(callback != null, "callback must not be null");
        CompletableFuture.supplyAsync(() -> {
            inventory.reload();
            Distro distro = Distro.load(sourceDirectory, environment.getOsType());
            reports.sessionOpened(distro);
            session = new InstallationSession(distro, new TargetHost(inventory, distro, pool),
                    new UserService(environment.getOsType()), inventory, reports);
            return session;
        }, pool).whenCompleteAsync((opened, error) -> {
            if (error != null) {
                Throwable cause = error instanceof CompletionException && error.getCause() != null
                        ? error.getCause() : error;
                LOG.error("Cannot open the session for {}", sourceDirectory, cause);
                callback.onSessionFailure(cause);
                return;
            }
            try {
                callback.onSessionStarted(opened);
            } catch (RuntimeException e) {
                LOG.error("The session start failed", e);
                callback.onSessionFailure(e);
            }
        }, notifier);
    }

    @Override
    public IInstallationSession currentSession() {
        InstallationSession current = session;
        Preconditions.checkState(current != null, "no session is open");
        return current;
    }

    @Override
    public Optional<IInstallationSession> currentSessionIfOpened() {
        return Optional.ofNullable(session);
    }

    @Override
    public CompletableFuture<Void> closeSession() {
        session = null;
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void startInstallation(InstallationActionRequest request, IInstallationListener listener) {
        Preconditions.checkArgument(request != null && listener != null, "request and listener must be set");
        InstallationSession current = session;
        Preconditions.checkState(current != null, "no session is open");
        engine.start(current, request, listener);
    }

    @Override
    public void suspendInstallation() {
        engine.suspend();
    }

    @Override
    public void resumeInstallation() {
        engine.resume();
    }

    @Override
    public void cancelInstallation(IInstallationListener listener) {
        Preconditions.checkArgument(listener != null, "listener must not be null");
        engine.cancel(listener);
    }
}
