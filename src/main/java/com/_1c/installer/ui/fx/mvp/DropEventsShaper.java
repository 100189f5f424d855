package com._1c.installer.ui.fx.mvp;

import com._1c.chassis.gears.concurrent.ExceptionRunnableDecorator;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Drops events coming more frequently than the quiet time. Event is posted only if no newer event comes
 * before quiet time is up.
 */
@ThreadSafe
final class DropEventsShaper implements IEventsShaper {

	private final ScheduledExecutorService executorService;

	private final long quietTime;

	private final String loggerName;

	@GuardedBy("this")
	private Future<?> future;

	/**
	 * Constructor.
	 *
	 * @param executorService
	 *        executor service used to schedule events
	 * @param quietTime
	 *        throttle duration. Determines minimal time interval between two consecutive events
	 * @param loggerName
	 *        name of the logger used to print errors
	 *
	 */
	DropEventsShaper(
			ScheduledExecutorService executorService,
			Duration quietTime,
			String loggerName) {

		Preconditions.checkArgument(executorService != null, "executorService must not be null");
		Preconditions.checkArgument(quietTime != null, "quietTime must not be null");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(loggerName), "loggerName must not be null or empty");

		this.executorService = executorService;
		// Stored in milliseconds; sub-millisecond parts are dropped, so a quiet time under 1 ms
		// schedules with no delay.
		this.quietTime = quietTime.toMillis();
		this.loggerName = loggerName;
	}

	@Override
	public synchronized void push(Runnable action) {
		if (future != null) {
			// cancel(false) drops only an action not yet started; one already running finishes.
			// With a 300 ms quiet time, pushes at 0, 100 and 200 ms run only the last, at 500 ms.
			future.cancel(false);
		}

		// The decorator is given loggerName, matching the contract that failures are logged and do
		// not stop later events.
		Runnable task = new ExceptionRunnableDecorator(action, loggerName);

		future = executorService.schedule(task, this.quietTime, TimeUnit.MILLISECONDS);
	}

}
