// Stand-in for the chassis gears library: a thread factory naming threads from a prefix.
package com._1c.chassis.gears.concurrent;

import com.google.common.base.Preconditions;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

/**
 * Makes daemon threads named {@code <prefix>-1}, {@code <prefix>-2} and so on.
 */
public final class DefaultThreadFactory implements ThreadFactory {

    private final String prefix;

    private final AtomicInteger counter = new AtomicInteger();

    /**
     * @param prefix the thread name prefix, not empty
     */
    public DefaultThreadFactory(@Nonnull String prefix) {
        Preconditions.checkArgument(prefix != null && !prefix.isEmpty(), "prefix must not be empty");
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
