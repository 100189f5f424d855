// Stand-in for the chassis gears library: an application life cycle over one Guice injector.
package com._1c.chassis.gears.guice;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com.google.common.base.Preconditions;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one injector from {@link #createModule()} and initializes the services of
 * {@link #getControlledServices()} in order; {@link #release()} releases them in reverse order.
 */
public abstract class GuicyLifeCycle implements ILifeCycle<Exception> {

    private static final Logger LOGGER = LoggerFactory.getLogger(GuicyLifeCycle.class);

    /** Initialized services, the last one first. */
    private final Deque<ILifeCycle<?>> started = new ConcurrentLinkedDeque<>();

    private volatile Injector injector;

    /**
     * @return the module to build the injector from
     */
    protected abstract Optional<Module> createModule();

    /**
     * @return the services to initialize, in order
     */
    protected abstract List<Class<? extends ILifeCycle<?>>> getControlledServices();

    @Override
    public void initialize() throws Exception {
        Preconditions.checkState(injector == null, "already initialized");
        injector = createModule().map(module -> Guice.createInjector(module)).orElseGet(() -> Guice.createInjector());
        try {
            for (Class<? extends ILifeCycle<?>> serviceClass : getControlledServices()) {
                // Each service is resolved right before its initialization.
                ILifeCycle<?> service = injector.getInstance(serviceClass);
                service.initialize();
                started.push(service);
            }
        } catch (Exception | Error ex) {
            releaseServices();
            throw ex;
        }
    }

    @Override
    public void release() {
        releaseServices();
    }

    private void releaseServices() {
        ILifeCycle<?> service;
        while ((service = started.poll()) != null) {
            try {
                service.release();
            } catch (RuntimeException ex) {
                LOGGER.error("Cannot release " + service.getClass().getName(), ex);
            }
        }
    }
}
