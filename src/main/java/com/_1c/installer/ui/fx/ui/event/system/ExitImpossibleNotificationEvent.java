/*
 * Stateless event: every instance equals every other, so hashCode returns one fixed constant.
 */
package com._1c.installer.ui.fx.ui.event.system;

public final class ExitImpossibleNotificationEvent {
	@Override
	public int hashCode() {
		return 7181;
	}

	@Override
	public boolean equals(Object obj) {				
		return (obj != null) && (obj instanceof ExitImpossibleNotificationEvent);
	}
}
