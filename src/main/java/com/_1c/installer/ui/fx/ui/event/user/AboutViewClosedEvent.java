/*
 * Stateless event with all instances equal and one constant hash code.
 */
package com._1c.installer.ui.fx.ui.event.user;

public final class AboutViewClosedEvent {
	@Override
	public int hashCode() {
		return 23;
	}

	@Override
	public boolean equals(Object obj) {				
		return (obj != null) && (obj instanceof AboutViewClosedEvent);
	}
}
