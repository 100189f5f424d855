// Stand-in for the installer logging library: configures slf4j-simple for the installer.
package com._1c.installer.logging;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sends the log to a file in the logs folder, through slf4j-simple's system properties; must run
 * before anything logs.
 */
public final class LoggingConfigurator {

    private static final LoggingConfigurator INSTANCE = new LoggingConfigurator();

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");

    private LoggingConfigurator() {
    }

    /**
     * @return the instance
     */
    @Nonnull
    public static LoggingConfigurator getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the log to {@code <logsDir>/1ce-installer-<launch time>.log}.
     *
     * @param verbosity {@code info} (the default when {@code null}), {@code detailed} or {@code full}
     * @param launchDateTime the launch time, not {@code null}
     * @param logsDir the logs folder, created when missing, not {@code null}
     * @throws IllegalArgumentException on an unknown verbosity
     * @throws UncheckedIOException when the logs folder cannot be created
     */
    public void configure(@Nullable String verbosity, @Nonnull ZonedDateTime launchDateTime, @Nonnull Path logsDir) {
        Preconditions.checkArgument(launchDateTime != null, "launchDateTime must not be null");
        Preconditions.checkArgument(logsDir != null, "logsDir must not be null");
        String level;
        if (verbosity == null || "info".equals(verbosity)) {
            level = "info";
        } else if ("detailed".equals(verbosity)) {
            level = "debug";
        } else if ("full".equals(verbosity)) {
            level = "trace";
        } else {
            throw new IllegalArgumentException("Unknown verbosity: " + verbosity + "; use info, detailed or full");
        }
        try {
            Files.createDirectories(logsDir);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        Path logFile = logsDir.resolve("1ce-installer-" + FORMATTER.format(launchDateTime) + ".log");
        System.setProperty("org.slf4j.simpleLogger.logFile", logFile.toString());
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", level);
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
        System.setProperty("org.slf4j.simpleLogger.dateTimeFormat", "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * @return the formatter of date-times in file names ({@code yyyy-MM-dd-HH-mm-ss})
     */
    @Nonnull
    public DateTimeFormatter getDateTimeFormatter() {
        return FORMATTER;
    }
}
