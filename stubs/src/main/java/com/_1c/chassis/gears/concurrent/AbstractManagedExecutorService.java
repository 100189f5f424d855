// Stand-in for the chassis gears library: an executor service managed by a life cycle.
package com._1c.chassis.gears.concurrent;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ForwardingExecutorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards to the executor that {@link #createExecutor()} makes in {@link #initialize()};
 * {@link #release()} calls {@link #shutdownExecutor()} once.
 */
public abstract class AbstractManagedExecutorService extends ForwardingExecutorService
        implements ILifeCycle<RuntimeException> {

    /** The executor all calls go to; set by {@link #initialize()} and kept after release. */
    protected volatile ExecutorService delegate;

    private final AtomicBoolean released = new AtomicBoolean();

    /**
     * @return the executor to forward to
     */
    protected abstract ExecutorService createExecutor();

    /**
     * Shuts the executor down; by default without waiting.
     */
    protected void shutdownExecutor() {
        delegate.shutdown();
    }

    @Override
    protected ExecutorService delegate() {
        ExecutorService executor = delegate;
        Preconditions.checkState(executor != null, "executor is not initialized");
        return executor;
    }

    @Override
    public void initialize() {
        Preconditions.checkState(delegate == null, "already initialized");
        delegate = createExecutor();
    }

    @Override
    public void release() {
        if (delegate != null && released.compareAndSet(false, true)) {
            shutdownExecutor();
        }
    }
}
