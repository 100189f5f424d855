/*
 * Declares the signature details screen for one product: a title, a back button with one
 * replaceable action, archive signature cards added one view at a time, and key handlers.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public interface IProductSignatureView extends IView
{
	void setBackButtonAction(EventHandler<ActionEvent> eh);
	void resetBackButtonAction();
	void setProductTitleLabelText(String text);
	void addArchiveSignatureCard(IArchiveSignatureCardView card);
	
	void addKeyPressedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyPressedAction(EventHandler<? super KeyEvent> eh);
}
