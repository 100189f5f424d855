package com._1c.installer.ui.fx.mvp;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Wrapper to perform action on UI thread.
 */
@ThreadSafe
public interface IUiUpdater {

	/**
	 * Run action to update UI immediately.
	 *
	 * @param action
	 *        a runnable to run.
	 */
	void updateUi(Runnable action);

	/**
	 * Run action to update UI in deferred mode.
	 *
	 * @param action
	 *        a runnable to run.
	 */
	void updateUiDeferred(Runnable action);

}
