package com._1c.installer.ui.fx.ui.event.user;

/**
 * Posted by presenters when the user goes back to the product list.
 */
public final class SelectProductsEvent {
	/**
	 * Carries no data. All instances are equal, so the hash is a constant.
	 */
	@Override
	public int hashCode() {
		return 3187;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof SelectProductsEvent);
	}
}
