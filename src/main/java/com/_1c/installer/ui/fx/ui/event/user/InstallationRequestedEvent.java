/*
 * Stateless marker event: equals accepts any instance of this class, and hashCode returns a fixed
 * constant to match.
 */
package com._1c.installer.ui.fx.ui.event.user;

/**
 * Посылается представлениями, когда пользователь запускает установку.
 */
public final class InstallationRequestedEvent {
	@Override
	public int hashCode() {
		return 733;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationRequestedEvent);
	}	
}
