package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.util.Collection;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nullable;

public interface IProductCardView extends IView
{
	void setProductLabelText(String text);
	void setProductLogoImage(Image image);
	
	/**
	 * Accepts null; hiding the label is a separate call.
	 */
	void setCopyrightText(@Nullable String productCopyright);
	void hideCopyrightLabel();
	
	void setVersionLabelText(String text);
	void enableSelection(boolean enable);
	
	void setActionStateHyperlinkOnMouseClicked(EventHandler<? super MouseEvent> eh);
	void showActionMenu();
	void setActionStateHyperlinkOnKeyPressed(EventHandler<? super KeyEvent> eh);
	void hideActionMenu();
	void setActionStateVisible(boolean visible);
	
	void setSelectComponentsButtonVisible(boolean visible);
	void enableSelectComponentsButton(boolean enable);
	void setSelectComponentButtonAction(EventHandler<ActionEvent> eh);
	
	void setManageUserButtonVisible(boolean visible);
	void enableManageUserButton(boolean enable);
	void setManageUserButtonAction(EventHandler<ActionEvent> eh);
	
	void addStyleClass(String styClass);
	/**
	 * Removes a whole list of style classes in one call, while addStyleClass adds just one.
	 */
	void removeStyleClasses(List<String> styClasses);
	
	void setActionStateText(String text);
	
	void clearMenu();
	void addMenuItem(String itemName, Runnable action);
	
	void setProductSignatureButtonStyle(String style);
	void setProductSignatureButtonTooltipText(String text);
	void setProductSignatureButtonAction(EventHandler<ActionEvent> eh);
	void setProductSignatureButtonVisible(boolean visible);
	void enableProductSignatureButton(boolean enable);
	
	void setMinInstallerVersionLabel(String text);
	void setMinInstallerVersionLabelVisible(boolean visible);
	
	void setProductCardFocusBarVisible(boolean visible);
	
	void disable();
	
	/**
	 * The generic handler methods follow the JavaFX addEventHandler signature, so a handler for a
	 * supertype, such as a plain Event handler, can be registered for a MouseEvent type.
	 */
	Collection<Node> getFocusableWidgets();
	<T extends Event> void addRootEventHandler(EventType<T> t, EventHandler<? super T> eh);
	<T extends Event> void removeRootEventHandler(EventType<T> t, EventHandler<? super T> eh);
	void requestActionStateHyperlinkFocus();
	boolean isActionMenuVisible();
}
