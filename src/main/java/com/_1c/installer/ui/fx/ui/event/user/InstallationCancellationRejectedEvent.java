package com._1c.installer.ui.fx.ui.event.user;

/**
 * Посылается, когда пользователь отменил подтверждение запроса о прерывании установки.
 */
public final class InstallationCancellationRejectedEvent {
	/**
	 * Stateless marker. Every instance equals every other, so the hash is fixed.
	 */
	@Override
	public int hashCode() {
		return 13;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationCancellationRejectedEvent);
	}	
}
