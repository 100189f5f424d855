package com._1c.installer.ui.fx.ui.event.user;

/**
 * Отправляется мастером когда подготовительные шаги завершены
 * и установка возобновляется либо автоматически либо после подтверждения пользователя
 */
public final class InstallationConfirmedEvent {
	/**
	 * Carries no data. All instances compare equal, so hashCode returns a constant.
	 */
	@Override
	public int hashCode() {
		return 2733;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationConfirmedEvent);
	}	
}
