/*
 * Creates dropping event shapers and hands each one the single injected scheduled executor on
 * which its delayed actions run.
 */
package com._1c.installer.ui.fx.mvp;

import java.time.Duration;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;

/**
 * Factory that creates events shaper.
 */
@ThreadSafe
public final class EventsShaperFactory implements IEventsShaperFactory {

	@Inject
	private ScheduledExecutorService executor;

	@Override
	@Nonnull
	public IEventsShaper createDroppingShaper(Duration quietTime, String loggerName) {
		// Each call builds a separate shaper, so shapers keep their own pending task and never
		// cancel each other's actions.
		return new DropEventsShaper(executor, quietTime, loggerName);
	}

}
