package com._1c.installer.ui.fx.ui.event.user;

/**
 * Посылается, когда пользователь нажал кнопку отмены в момент, когда идет установка. 
 */
public final class InstallationCancellationRequestedEvent {
	/**
	 * Stateless marker. Every instance equals every other, so the hash is fixed.
	 */
	@Override
	public int hashCode() {
		return 11;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationCancellationRequestedEvent);
	}	
}
