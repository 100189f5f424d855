/*
 * Declares the main window shell: a StackPane root holding a BorderPane for the main content, a
 * main menu button, a cancel dialog and a notification form about past failures. Nodes can be
 * layered on the root with addMainRootChild and removeMainRootChild.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

public interface IMainView extends IView
{
	/**
	 * Narrows the inherited getRoot return type to StackPane, so callers get the stack layout
	 * without a cast.
	 */
	@Override @Nonnull StackPane getRoot();
	@Nonnull BorderPane getMainBorderPane();
	void setTitle(String title);
	/**
	 * Returns the chosen ButtonType, never null, so the caller compares it to decide whether to
	 * cancel.
	 */
	@Nonnull ButtonType showCancelInstallationDialog();
	
	void setMainMenuButtonAction(EventHandler<ActionEvent> eh);
	void resetMainMenuButtonAction();
	
	void addMainRootChild(Node node);
	void removeMainRootChild(Node node);
	
	void addKeyPressedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyPressedAction(EventHandler<? super KeyEvent> eh);
	
	void addKeyReleasedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyReleasedAction(EventHandler<? super KeyEvent> eh);
	
	/**
	 * Acts on the last child of the root, which a StackPane draws on top of the others.
	 */
	void enableMainRootLastChild(boolean enable);
	
	void setPastFailuresNotificationFormVisible(boolean visible);
	/**
	 * Takes a CSS hex color string such as #ff0000.
	 */
	void setPastFailuresNotificationFormColor(String cssHexColor);
	void setPastFailuresNotificationFormText(String text);
	void setPastFailuresNotificationFormExportActionVisible(boolean visible);
	void setPastFailuresNotificationFormActionsVisible(boolean visible);
	void setPastFailuresNotificationFormExportLinkAction(EventHandler<ActionEvent> eh);
	void setPastFailuresNotificationFormHideLinkAction(EventHandler<ActionEvent> eh);
}
