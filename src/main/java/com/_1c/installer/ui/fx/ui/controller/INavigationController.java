package com._1c.installer.ui.fx.ui.controller;

import com._1c.chassis.gears.lifecycle.ILifeCycle;

/**
 * Also follows ILifeCycle; initialize and release are the UI-thread pair.
 */
public interface INavigationController extends ILifeCycle<Exception> {

	/**
	 * Initializes navigation state. The method should be called from UI thread.
	 */
	void initialize();

	/**
	 * Releases navigation state. The method should be called from UI thread.
	 */
	void release();

}
