// Stand-in for the chassis gears library: a scheduled executor service managed by a life cycle.
package com._1c.chassis.gears.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * {@link AbstractManagedExecutorService} over a {@link ScheduledExecutorService}.
 */
public abstract class AbstractManagedScheduledExecutorService extends AbstractManagedExecutorService
        implements ScheduledExecutorService {

    @Override
    protected abstract ScheduledExecutorService createExecutor();

    @Override
    protected ScheduledExecutorService delegate() {
        return (ScheduledExecutorService) super.delegate();
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return delegate().schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return delegate().schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return delegate().scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
            TimeUnit unit) {
        return delegate().scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
