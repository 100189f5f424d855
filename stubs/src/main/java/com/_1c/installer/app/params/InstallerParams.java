// Stand-in for the installer application library: the parsed command line of the installer.
package com._1c.installer.app.params;

import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The installer's startup parameters: {@code [--verbose <info|detailed|full>] [--source <distro folder>]}.
 */
public final class InstallerParams {

    private static final String SOURCE_PARAM = "--source";

    private static final String VERBOSE_PARAM = "--verbose";

    private final String[] startupParams;

    @Nullable
    private final Path userSource;

    @Nullable
    private final Path installerSource;

    private final LocalDateTime launchDateTime;

    private final boolean restart;

    /**
     * @param args the command line, not {@code null}
     * @param installerSource the default distro folder, or {@code null}
     * @param launchDateTime the launch time, not {@code null}
     * @param restart whether the installer was started by a restart
     * @throws IllegalArgumentException on an unknown option or an option without a value
     */
    public InstallerParams(@Nonnull String[] args, @Nullable Path installerSource,
            @Nonnull LocalDateTime launchDateTime, boolean restart) {
        Preconditions.checkArgument(args != null, "args must not be null");
        Preconditions.checkArgument(launchDateTime != null, "launchDateTime must not be null");
        Path source = null;
        for (int i = 0; i < args.length; i++) {
            // The verbosity is read by the logging configuration; here it only has to be well formed.
            Preconditions.checkArgument(SOURCE_PARAM.equals(args[i]) || VERBOSE_PARAM.equals(args[i]),
                    "Unknown parameter: %s", args[i]);
            Preconditions.checkArgument(i + 1 < args.length, "No value for parameter %s", args[i]);
            if (SOURCE_PARAM.equals(args[i])) {
                source = Paths.get(args[i + 1]).toAbsolutePath();
            }
            i++;
        }
        this.startupParams = args.clone();
        this.userSource = source;
        this.installerSource = installerSource;
        this.launchDateTime = launchDateTime;
        this.restart = restart;
    }

    /**
     * @return the distro folder given with {@code --source}, else the default one, else empty
     */
    @Nonnull
    public Optional<Path> getSourceDirectory() {
        return Optional.ofNullable(userSource != null ? userSource : installerSource);
    }

    /**
     * @return whether the distro folder was given with {@code --source}
     */
    public boolean isSourceDirectoryDefinedByUser() {
        return userSource != null;
    }

    /**
     * @return the command line as given
     */
    @Nonnull
    public String[] getStartupParams() {
        return startupParams.clone();
    }

    /**
     * @return the launch time
     */
    @Nonnull
    public LocalDateTime getLaunchDateTime() {
        return launchDateTime;
    }

    /**
     * @return whether the installer was started by a restart
     */
    public boolean isRestart() {
        return restart;
    }
}
