/*
 * Presenter contract for the main menu, covering showing and hiding it and enabling or disabling
 * four of its buttons one at a time.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IMainMenuView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface IMainMenuPresenter extends IPresenter<IMainMenuView> {

	void show();

	/**
	 * Hiding takes a JavaFX action handler supplied by the caller along with the request.
	 */
	void hide(EventHandler<ActionEvent> handler);

	void setAboutButtonEnabled(boolean enabled);

	void setHelpButtonEnabled(boolean enabled);

	void setReportsButtonEnabled(boolean enabled);

	void setExitButtonEnabled(boolean enabled);

}
