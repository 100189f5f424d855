package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com.google.common.eventbus.EventBus;

import javax.inject.Inject;

/**
 * A simple class that prepares JavaFX thread for use in the app.
 */
final class FxThreadCustomizer implements ILifeCycle<Exception> {

	@Inject
	private EventBus eventBus;

	@Inject
	private IUiUpdater uiUpdater;

	@Override
	public void initialize() throws Exception {
		// a single goal: post an exception as an event for the bus
		uiUpdater.updateUi(()->Thread.currentThread()
				.setUncaughtExceptionHandler((t, e)->eventBus.post(new ApplicationErrorEvent(e, false))));
	}

	@Override
	public void release() {
		// nothing to do
	}

}
