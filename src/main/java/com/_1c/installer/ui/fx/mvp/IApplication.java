package com._1c.installer.ui.fx.mvp;

/**
 * Application abstraction.
 */
public interface IApplication {

	/**
	 * Exits from application.
	 */
	public void exit();

}
