package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com.google.common.eventbus.EventBus;

import javax.inject.Provider;

/**
 * An {@link EventBus} provider, the only goal of this class is to customize
 * behavior of the bus for subscriber exceptions.
 * <p>
 * This way it always post an {@link ApplicationErrorEvent} in case of
 * exceptions.
 * <p>
 * This provider is a common provider suitable for any thread.
 */
final class EventBusProvider implements Provider<EventBus> {

	@Override
	public EventBus get() {
		// Every get() builds a new bus. A subscriber exception is reposted on the same bus that
		// raised it, as an ApplicationErrorEvent.
		return new EventBus((exception,context)->{
			context.getEventBus().post(new ApplicationErrorEvent(exception, false));
		});
	}

}
