package com._1c.installer.ui.fx.mvp;

import java.time.Duration;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Factory method to shape events.
 */
@ThreadSafe
public interface IEventsShaperFactory {

	/**
	 * Creates dropping events shaper. This type of shaper requires quiet period to finish between consecutive events.
	 * Any earlier event is cancelled. Event is executed if it was alone for the whole quiet period.
	 * 
	 * @param quietTime
	 *        quiet period
	 * @param loggerName
	 *        name to use when printing errors
	 * @return events shaper
	 */
	@Nonnull
	IEventsShaper createDroppingShaper(Duration quietTime, String loggerName);

}
