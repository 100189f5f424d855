/*
 * Builds the worker pool for installer logic, made of named, non-daemon threads. A task failure
 * that escapes a worker is logged at debug level, and an ApplicationErrorEvent is then posted on
 * the event bus through the UI updater's deferred path. createExecutor supplies the pool, and
 * shutdownExecutor stops it and waits until all queued and running tasks end.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.concurrent.AbstractManagedExecutorService;
import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com.google.common.eventbus.EventBus;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class InstallerLogicPool extends AbstractManagedExecutorService {

	@Inject
	private EventBus eventBus;

	@Inject
	private IUiUpdater uiUpdater;

	@Override
	protected ExecutorService createExecutor() {
		ThreadFactory threadFactory = new ThreadFactory() {
			// Numbers threads from 1 upward, giving installer-logic-1, installer-logic-2 and so
			// on.
			private final AtomicInteger counter = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "installer-logic-" + counter.incrementAndGet());
				// Non-daemon, so the JVM does not exit while a worker thread is alive.
				t.setDaemon(false);
				// Fires only for exceptions that escape a task run through execute; submit keeps
				// them in the returned Future instead.
				t.setUncaughtExceptionHandler((thread, ex) -> {
					Logger logger = LoggerFactory.getLogger("com._1c.installer.logic");
					logger.debug(IMessagesList.Messages.uncaughtException(thread), ex);
					uiUpdater.updateUiDeferred(() -> {
						eventBus.post(new ApplicationErrorEvent(ex, false));
					});
				});
				return t;
			}
		};
		// Four core threads first, then up to four queued tasks, then extra threads up to 500 that
		// end after 60 idle seconds; with four busy threads and four queued tasks, the ninth
		// submission starts a fifth thread, and once 500 threads are busy and the queue is full,
		// submissions are rejected.
		ExecutorService executorService = new ThreadPoolExecutor(4, 500, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(4), threadFactory);
		// Wrapped so callers cannot cast back to ThreadPoolExecutor and change these settings.
		return Executors.unconfigurableExecutorService(executorService);
	}

	@Override
	protected void shutdownExecutor() {
		AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
			delegate.shutdown();
			return null;
		});
		try {
			// Waits with no practical limit; on interrupt it restores the flag and returns without
			// waiting further.
			delegate.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
