/*
 * Stateless event: any two instances are equal, so hashCode is a fixed constant.
 */
package com._1c.installer.ui.fx.ui.event.system;

public final class ShowFailureNotificationEvent {
	@Override
	public int hashCode() {
		return 4513;
	}

	@Override
	public boolean equals(Object obj) {				
		return (obj != null) && (obj instanceof ShowFailureNotificationEvent);
	}
}
