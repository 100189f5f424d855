/*
 * Declares the Windows screen for entering a local user: the same username, description, checkbox
 * and password fields with their notes, but with no primary or additional group fields. The back
 * button and the reset hyperlink each take one action through a set/reset pair, while key handlers
 * use an add/remove pair.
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

public interface IManageUserWindowsView extends IView
{	
	void setProductTitleLabelText(String text);
	void setResetHyperlinkAction(EventHandler<ActionEvent> eh);
	void resetResetHyperlinkAction();
	
	void setBackButtonAction(EventHandler<ActionEvent> eh);
	void resetBackButtonAction();
	void enableBackButton(boolean enable);
		
	/**
	 * Each accessor is non-null, so callers can use the returned field without a null check.
	 */
	@Nonnull IForm form();
	@Nonnull IFxTextField usenameField();
	@Nonnull IFxTextField descriptionField();
	@Nonnull IFxCheckBoxField userActionCheckBox();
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
	void removeKeyPressedAction(EventHandler<? super KeyEvent> eh);
}
