package com._1c.installer.ui.fx.ui.event.user;

/**
 * Событие, фиксирующее нажатии на кнопку в кастомизированном меню.
 */
public final class MainMenuActionEvent implements IMainMenuActionEvent {
	/**
	 * Carries no data. Every instance is equal, so the hash is a constant.
	 */
	@Override
	public int hashCode() {
		return 7;
	}

	@Override
	public boolean equals(Object obj) {				
		return (obj != null) && (obj instanceof MainMenuActionEvent);
	}
}
