// Stand-in for the chassis gears library: the life cycle of a managed service.
package com._1c.chassis.gears.lifecycle;

/**
 * A service that is initialized once and released at the end.
 *
 * @param <E> the exception {@link #initialize()} may throw
 */
public interface ILifeCycle<E extends Exception> {

    /**
     * Initializes the service.
     *
     * @throws E when the service cannot start
     */
    void initialize() throws E;

    /**
     * Releases what the service holds.
     */
    void release();
}
