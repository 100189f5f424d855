package com._1c.installer.ui.fx.ui.event.system;

/**
 * Posted once the installation session is open and every part of the main page is active.
 * Carries no data. All instances are equal, so the hash is a constant.
 */
public final class SessionStartedEvent {
	@Override
	public int hashCode() {
		return 1367;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof SessionStartedEvent);
	}
}
