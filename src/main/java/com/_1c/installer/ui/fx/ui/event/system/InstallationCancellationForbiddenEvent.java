package com._1c.installer.ui.fx.ui.event.system;

/**
 * Посылается после того, как пользователь попытался прервать установку, но прерывание запрещено.
 */
public final class InstallationCancellationForbiddenEvent {
	/**
	 * Stateless marker. Any two instances are equal, so hashCode returns a fixed value.
	 */
	@Override
	public int hashCode() {
		return 171;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationCancellationForbiddenEvent);
	}
}
