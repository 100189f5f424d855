// Stand-in for the installer application library: restarts into a newer installed installer.
package com._1c.installer.app.restart;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hands the start over to the installed installer when it is newer than the running one.
 */
public interface IAppRestarter {

    /**
     * @return whether the installer recorded in the inventory is newer than the running one
     */
    boolean haveToRestart();

    /**
     * Starts the recorded installer with the same arguments and ends this process.
     *
     * @param sourceDirectory the distro folder, {@code null} for none
     * @param launchDateTime the launch time the new installer keeps
     * @param startupParams the arguments of this start
     * @param waitForExit whether to wait for the new installer to end before this process ends
     */
    void restart(@Nullable Path sourceDirectory, @Nonnull LocalDateTime launchDateTime,
            @Nonnull List<String> startupParams, boolean waitForExit);
}
