/*
 * Declares the Linux screen for entering a local user. It holds username, description, a
 * user-action checkbox, primary and additional groups, and a password with confirmation, all
 * reached as field objects together with an IForm. The notes beside the checkbox and the password
 * can be shown, enabled and restyled. The back button and the reset hyperlink each take one
 * replaceable action.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.forms.IForm;
import com._1c.installer.ui.fx.forms.IFxCheckBoxField;
import com._1c.installer.ui.fx.forms.IFxTextField;
import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

public interface IManageUserLinuxView extends IView
{	
	void setProductTitleLabelText(String text);
	void setResetHyperlinkAction(EventHandler<ActionEvent> eh);
	void resetResetHyperlinkAction();
	
	void setBackButtonAction(EventHandler<ActionEvent> eh);
	void resetBackButtonAction();
	void enableBackButton(boolean enable);
		
	@Nonnull IForm form();
	@Nonnull IFxTextField usenameField();
	@Nonnull IFxTextField descriptionField();
	@Nonnull IFxCheckBoxField userActionCheckBox();
	@Nonnull IFxTextField primaryGroupField();
	/**
	 * Holds several group names in one text field; the matching tooltip string in IMessagesList
	 * asks for them comma separated.
	 */
	@Nonnull IFxTextField additionalGroupsField();
	@Nonnull IFxTextField passwordField();
	@Nonnull IFxTextField confirmPasswordField();
	void setUserActionNoteLabelText(String text);
	void setUserActionNoteVisible(boolean visible);
	void setUserActionNoteEnabled(boolean enabled);
	void setPasswordNoteLabelText(String text);
	void setPasswordNoteLabelVisible(boolean visible);
	void setPasswordNoteLabelEnabled(boolean enabled);
	void addPasswordNoteLabelStyleClass(String styleClass);
	void removePasswordNoteLabelStyleClass(String styleClass);
	
	void requestUserNameTextFocus();
	
	void addKeyPressedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyPressedAction(EventHandler<KeyEvent> eh);
}
