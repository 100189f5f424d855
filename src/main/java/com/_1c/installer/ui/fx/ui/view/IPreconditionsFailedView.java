/*
 * Declares the screen shown when installation cannot start. Error texts are passed in through
 * addErrorText, and the cancel and retry buttons each hold one action that a set/reset pair sets
 * and clears.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public interface IPreconditionsFailedView extends IView
{
	void setCancelButtonAction(EventHandler<ActionEvent> eh);
	void resetCancelButtonAction();
	void setRetryButtonAction(EventHandler<ActionEvent> eh);
	void resetRetryButtonAction();
	void addErrorText(String errorText);
	
	void requestCancelButtonFocus();
	
	void addKeyPressedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyPressedAction(EventHandler<? super KeyEvent> eh);
}
