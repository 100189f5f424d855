// Stand-in for the installer application library: the environment the installer was started in.
package com._1c.installer.app.params;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads the installer's environment once, when constructed.
 * <ul>
 * <li>data folder: system property {@value #DATA_PROPERTY}, else environment variable
 * {@value #DATA_VARIABLE}, else {@code ~/.1c-installer-fx}; the logs are in its {@code logs} folder;</li>
 * <li>installer source (the default distro folder, set by a startup script): {@value #SOURCE_VARIABLE};</li>
 * <li>restart flag ({@code true}) and launch time (ISO local date-time) of a restarted installer:
 * {@value #RESTART_VARIABLE}, {@value #LAUNCH_TIME_VARIABLE}.</li>
 * </ul>
 */
public final class InstallerEnv {

    /** System property naming the installer data folder. */
    public static final String DATA_PROPERTY = "e1c.installer.data";

    /** Environment variable naming the installer data folder. */
    public static final String DATA_VARIABLE = "E1C_INSTALLER_DATA";

    /** Environment variable naming the default distro folder. */
    public static final String SOURCE_VARIABLE = "E1C_INSTALLER_SOURCE";

    /** Environment variable that is {@code true} in a restarted installer. */
    public static final String RESTART_VARIABLE = "E1C_INSTALLER_RESTART";

    /** Environment variable holding the first launch time of a restarted installer. */
    public static final String LAUNCH_TIME_VARIABLE = "E1C_INSTALLER_LAUNCH_TIME";

    private final Path installerData;

    @Nullable
    private final Path installerSource;

    private final boolean restart;

    private final LocalDateTime launchDateTime;

    /**
     * Reads the environment.
     */
    public InstallerEnv() {
        String data = System.getProperty(DATA_PROPERTY, System.getenv(DATA_VARIABLE));
        installerData = data != null ? Paths.get(data).toAbsolutePath()
                : Paths.get(System.getProperty("user.home"), ".1c-installer-fx");
        String source = System.getenv(SOURCE_VARIABLE);
        installerSource = source != null && !source.isEmpty() ? Paths.get(source).toAbsolutePath() : null;
        restart = Boolean.parseBoolean(System.getenv(RESTART_VARIABLE));
        String launchTime = System.getenv(LAUNCH_TIME_VARIABLE);
        launchDateTime = restart && launchTime != null ? LocalDateTime.parse(launchTime) : LocalDateTime.now();
    }

    /**
     * @return the installer data folder (inventory, logs)
     */
    @Nonnull
    public Path getInstallerData() {
        return installerData;
    }

    /**
     * @return the logs folder
     */
    @Nonnull
    public Path getInstallerLogs() {
        return installerData.resolve("logs");
    }

    /**
     * @return the default distro folder, or {@code null} when none was set
     */
    @Nullable
    public Path getInstallerSource() {
        return installerSource;
    }

    /**
     * @return whether this installer was started by a restart
     */
    public boolean isRestart() {
        return restart;
    }

    /**
     * @return the launch time (of the first installer when restarted)
     */
    @Nonnull
    public LocalDateTime getLaunchDateTime() {
        return launchDateTime;
    }

    /**
     * @return the launch time in the system time zone
     */
    @Nonnull
    public ZonedDateTime getLaunchZonedDateTime() {
        return launchDateTime.atZone(ZoneId.systemDefault());
    }
}
