package com._1c.installer.ui.fx.mvp;

import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Base presenter class.
 */
public abstract class BaseController {

	/**
	 * Event bus.
	 */
	@Inject
	protected EventBus eventBus;

	/**
	 * Wrapper to update UI.
	 */
	@Inject
	protected IUiUpdater uiUpdater;

	@Inject
	protected IEventsShaperFactory eventsShaperFactory;

	/**
	 * Posts event to event bus.
	 *
	 * @param event
	 *        event to post
	 */
	protected final void postEvent(Object event) {
		Preconditions.checkArgument(event != null, "event must not be null");
		// The post goes through the UI updater, so subscribers run on the UI thread rather than
		// the caller's thread.
		uiUpdater.updateUi(() -> eventBus.post(event));
	}

	/**
	 * Posts event to event bus in deffered mode.
	 *
	 * @param event
	 *        event to post
	 */
	protected final void postEventDeffered(Object event) {
		Preconditions.checkArgument(event != null, "event must not be null");
		// Same as postEvent, but the post is handed to updateUiDeferred instead of updateUi.
		uiUpdater.updateUiDeferred(() -> eventBus.post(event));
	}

	/**
	 * Posts action to run in UI thread.
	 *
	 * @param action
	 *        a runnable to run in UI thread.
	 */
	protected final void updateUi(Runnable action) {
		Preconditions.checkArgument(action != null, "action must not be null");
		uiUpdater.updateUi(action);
	}

	/**
	 * Posts action to run in UI thread in deffered mode.
	 *
	 * @param action
	 *        a runnable to run in UI thread.
	 */
	protected final void updateUiDeferred(Runnable action) {
		Preconditions.checkArgument(action != null, "action must not be null");
		uiUpdater.updateUiDeferred(action);
	}

	/**
	 * Posts error event.
	 *
	 * @param error
	 *        throwable
	 * @param canRetry
	 *        true if the failed operation can be retried.
	 */
	protected final void postErrorEvent(Throwable error, boolean canRetry) {
		// Reported only through the event bus; ApplicationErrorEvent subscribers decide how to
		// show it and whether to offer a retry.
		postEvent(new ApplicationErrorEvent(error, canRetry));
	}

}
