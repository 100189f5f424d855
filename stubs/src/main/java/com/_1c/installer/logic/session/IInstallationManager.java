// Stand-in for the installer logic library: opens the session and runs installations.
package com._1c.installer.logic.session;

import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.InstallationActionRequest;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The entry point of the installer logic. One session at a time.
 */
public interface IInstallationManager {

    /**
     * Opens a session in the background; the callback hears once how it went.
     *
     * @param sourceDirectory the distro folder, {@code null} for none
     */
    void openSession(@Nullable Path sourceDirectory, @Nonnull ISessionCallback callback);

    /**
     * @throws IllegalStateException when no session is open
     */
    @Nonnull
    IInstallationSession currentSession();

    @Nonnull
    Optional<IInstallationSession> currentSessionIfOpened();

    @Nonnull
    CompletableFuture<Void> closeSession();

    /**
     * Starts the run in the background; the listener hears its course.
     */
    void startInstallation(@Nonnull InstallationActionRequest request, @Nonnull IInstallationListener listener);

    /** Stops advancing the run; does not block. */
    void suspendInstallation();

    /** Lets a suspended run go on. */
    void resumeInstallation();

    /** Cancels the run; the listener hears the cancellation. */
    void cancelInstallation(@Nonnull IInstallationListener listener);
}
