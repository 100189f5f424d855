// Stand-in for the chassis gears library: runs an action, logging and swallowing its failure.
package com._1c.chassis.gears.concurrent;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

import org.slf4j.LoggerFactory;

/**
 * Runs an action; a failure is logged to the given logger and does not propagate.
 */
public final class ExceptionRunnableDecorator implements Runnable {

    private final Runnable action;

    private final String loggerName;

    /**
     * @param action the action to run, not {@code null}
     * @param loggerName the name of the logger for failures, not {@code null}
     */
    public ExceptionRunnableDecorator(@Nonnull Runnable action, @Nonnull String loggerName) {
        Preconditions.checkArgument(action != null, "action must not be null");
        Preconditions.checkArgument(loggerName != null, "loggerName must not be null");
        this.action = action;
        this.loggerName = loggerName;
    }

    @Override
    public void run() {
        try {
            action.run();
        } catch (RuntimeException ex) {
            LoggerFactory.getLogger(loggerName).error(ex.getMessage(), ex);
        }
    }
}
