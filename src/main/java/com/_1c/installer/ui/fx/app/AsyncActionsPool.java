/*
 * Provides the executor behind AbstractManagedExecutorService: a cached pool of daemon threads
 * named installer-async-action-N. An exception that escapes a task is logged at debug level and
 * then, through the injected IUiUpdater, posted to the EventBus as an ApplicationErrorEvent.
 * Shutdown calls shutdown on the inherited delegate inside AccessController.doPrivileged.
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
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread pool for async actions.
 */
final class AsyncActionsPool extends AbstractManagedExecutorService {

	@Inject
	private EventBus eventBus;

	@Inject
	private IUiUpdater uiUpdater;

	@Override
	protected ExecutorService createExecutor() {
		ThreadFactory threadFactory = new ThreadFactory() {
			// One counter per factory, so thread names are numbered from 1:
			// installer-async-action-1, then -2, and so on.
			private final AtomicInteger counter = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "installer-async-action-" + counter.incrementAndGet());
				// Daemon threads do not keep the JVM alive once the UI has exited.
				t.setDaemon(true);
				t.setUncaughtExceptionHandler((thread, ex)->{
					Logger logger = LoggerFactory.getLogger("com._1c.installer.logic");
					logger.debug(IMessagesList.Messages.uncaughtException(thread), ex);
					// notify UI that error occurred
					uiUpdater.updateUiDeferred(()->eventBus.post(new ApplicationErrorEvent(ex, false)));
				});
				return t;
			}
		};
		// The cached pool creates threads on demand and reuses idle ones, with no upper bound.
		return Executors.newCachedThreadPool(threadFactory);
	}

	@Override
	protected void shutdownExecutor() {
		AccessController.doPrivileged((PrivilegedAction<Void>)()->{
			delegate.shutdown();
			return null;
		});
	}

}
