package com._1c.installer.ui.fx.ui.event.user;

/**
 * Посылается, когда пользователь подтвердил, что хочет прервать установку.
 */
public final class InstallationCancellationConfirmedEvent {
	/**
	 * Stateless marker. Any two instances are equal, so the hash is fixed.
	 */
	@Override
	public int hashCode() {
		return 14;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationCancellationConfirmedEvent);
	}	
}
