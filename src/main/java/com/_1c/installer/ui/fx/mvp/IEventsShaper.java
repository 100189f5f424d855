package com._1c.installer.ui.fx.mvp;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Shaper is object that can receive events and perform them later. Shaper may change occurence
 * pattern of events.
 */
@ThreadSafe
public interface IEventsShaper {

	/**
	 * Pushes action task to shaper queue. Event may be delayed or cancelled depending on shaper settings.
	 * 
	 * <p>
	 * Implementation should print errors into the logger, do not interrupt future events because of exceptions.
	 * 
	 * @param action
	 *        event
	 */
	void push(Runnable action);

}
