/*
 * Creates the scheduled pool for deferred UI actions, with one core thread per available processor
 * and threads from a DefaultThreadFactory given the name ui-deferred.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.concurrent.AbstractManagedScheduledExecutorService;
import com._1c.chassis.gears.concurrent.DefaultThreadFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Управляемый пул для отложенных действий над UI.
 */
final class UiDeferredActionsPool extends AbstractManagedScheduledExecutorService {

	@Override
	protected ScheduledExecutorService createExecutor() {
		ThreadFactory threadFactory = new DefaultThreadFactory("ui-deferred");
		// On an eight-processor machine the pool keeps eight threads; a scheduled pool does not
		// grow beyond its core size.
		int corePoolSize = getAvailableProcessors();
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
		// Cancelled tasks leave the work queue at once instead of staying there until their delay
		// runs out.
		executor.setRemoveOnCancelPolicy(true);
		return Executors.unconfigurableScheduledExecutorService(executor);
	}

	private static int getAvailableProcessors() {
		return AccessController
				.doPrivileged((PrivilegedAction<Integer>) () -> Runtime.getRuntime().availableProcessors());
	}
}
