/*
 * Backs the Linux user-account screen loaded from FXML. It groups the user name, description, user
 * action checkbox, primary and additional groups, password and confirmation controls into one
 * form, and returns each of them by key. initialize builds the form once FXMLLoader has injected
 * the controls, and each field accessor looks its field up by the same string key, so the keys in
 * initialize and in the accessors must stay in step. The other methods set note and title texts,
 * toggle visibility, enabled state and style classes, and bind or clear handlers supplied by the
 * caller.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.forms.FxCheckBoxField;
import com._1c.installer.ui.fx.forms.FxTextField;
import com._1c.installer.ui.fx.forms.IForm;
import com._1c.installer.ui.fx.forms.IFxCheckBoxField;
import com._1c.installer.ui.fx.forms.IFxTextField;
import com._1c.installer.ui.fx.forms.SimpleForm;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import javax.annotation.Nonnull;

public class ManageUserLinuxView
		implements
			IManageUserLinuxView
{

	@FXML
	private BorderPane manageUserLinuxRoot;
	@FXML
	private Label productTitleLabel;
	@FXML
	private Button backButton;
	@FXML
	private Hyperlink resetHyperlink;
	@FXML // fx:id="manageUserGridPane"
	private GridPane manageUserGridPane;
	@FXML
	private Label userNameLabel;
	@FXML
	private TextField userNameText;
	@FXML
	private Label userActionNoteLabel;
	@FXML
	private Label descriptionLabel;
	@FXML
	private TextField descriptionText;
	@FXML
	private CheckBox userActionCheckbox;
	@FXML
	private Label primaryGroupLabel;
	@FXML
	private TextField primaryGroupText;
	@FXML
	private Label additionalGroupsLabel;
	@FXML
	private TextField additionalGroupsText;
	@FXML
	private Label passwordLabel;
	@FXML
	private PasswordField passwordText;
	@FXML
	private Label confirmPasswordLabel;
	@FXML
	private PasswordField confirmPasswordText;
	@FXML
	private Label passwordNoteLabel;

	/**
	 * Built in initialize and null until then, so form() and the field accessors must not be used
	 * before the FXML is loaded.
	 */
	private IForm form;

	@FXML
	public void initialize()
	{
		// Each field is registered under a string key that the accessors below use. The password
		// controls go through FxTextField because PasswordField extends TextField. The checkbox
		// field gets no label.
		form = SimpleForm.builder()
						 .field( FxTextField.builder( "username" )
											.textField( userNameText )
											.label( userNameLabel )
											.build() )
						 .field( FxTextField.builder( "description" )
											.textField( descriptionText )
											.label( descriptionLabel )
											.build() )
						 .field( FxCheckBoxField.builder( "userAction" )
												.checkBox( userActionCheckbox )
												.build())
						 .field( FxTextField.builder( "primaryGroup" )
											.textField( primaryGroupText )
											.label( primaryGroupLabel )
											.build() )
						 .field( FxTextField.builder( "additionalGroups" )
											.textField( additionalGroupsText )
											.label( additionalGroupsLabel )
											.build() )
						 .field( FxTextField.builder( "password" )
											.textField( passwordText )
											.label( passwordLabel )
											.build() )
						 .field( FxTextField.builder( "confirmPassword" )
											.textField( confirmPasswordText )
											.label( confirmPasswordLabel )
											.build() )
						 .build();
	}

	@Nonnull
	@Override
	public IForm form()
	{
		return form;
	}

	@Nonnull
	@Override
	public IFxTextField usenameField()
	{
		// The cast depends on the builder used for this key in initialize; registering "username"
		// with another field type would make it throw ClassCastException.
		return (IFxTextField) form.getField( "username" );
	}

	@Nonnull
	@Override
	public IFxTextField descriptionField()
	{
		return (IFxTextField) form.getField( "description" );
	}

	@Nonnull
	@Override
	public IFxCheckBoxField userActionCheckBox()
	{
		// "userAction" was built with FxCheckBoxField, which is why this cast differs from the
		// text-field ones.
		return (IFxCheckBoxField) form.getField( "userAction" );
	}

	@Nonnull
	@Override
	public IFxTextField primaryGroupField()
	{
		// The group keys exist only in this Linux form, not in the Windows one.
		return (IFxTextField) form.getField( "primaryGroup" );
	}

	@Nonnull
	@Override
	public IFxTextField additionalGroupsField()
	{
		return (IFxTextField) form.getField( "additionalGroups" );
	}

	@Nonnull
	@Override
	public IFxTextField passwordField()
	{
		return (IFxTextField) form.getField( "password" );
	}

	@Nonnull
	@Override
	public IFxTextField confirmPasswordField()
	{
		return (IFxTextField) form.getField( "confirmPassword" );
	}

	@Nonnull
	@Override
	public BorderPane getRoot()
	{
		return manageUserLinuxRoot;
	}

	@Override
	public void setBackButtonAction( EventHandler<ActionEvent> action )
	{
		// Replaces any earlier handler; resetBackButtonAction sets it to null so the button does
		// nothing when pressed.
		backButton.setOnAction( action );
	}

	@Override
	public void resetBackButtonAction()
	{
		backButton.setOnAction( null );
	}
	
	@Override
	public void enableBackButton( boolean enabled )
	{
		backButton.setDisable( !enabled );
		
	}

	@Override
	public void setProductTitleLabelText( String text )
	{
		productTitleLabel.setText( text );
	}

	@Override
	public void setResetHyperlinkAction( EventHandler<ActionEvent> action )
	{
		resetHyperlink.setOnAction( action );
	}

	@Override
	public void resetResetHyperlinkAction()
	{
		resetHyperlink.setOnAction( null );
	}
	
	@Override
	public void setUserActionNoteLabelText( String text )
	{
		userActionNoteLabel.setText( text );
	}

	@Override
	public void setUserActionNoteVisible( boolean visible )
	{
		// Visible and managed change together, so a hidden note frees its space in the grid.
		userActionNoteLabel.setVisible( visible );
		userActionNoteLabel.setManaged( visible );
	}

	@Override
	public void setUserActionNoteEnabled( boolean enabled )
	{
		userActionNoteLabel.setDisable( !enabled );
	}

	@Override
	public void setPasswordNoteLabelText( String text )
	{
		passwordNoteLabel.setText( text );
	}

	@Override
	public void setPasswordNoteLabelVisible( boolean visible )
	{
		// Only visibility changes, so the hidden note keeps its layout space.
		passwordNoteLabel.setVisible( visible );
	}

	@Override
	public void addPasswordNoteLabelStyleClass( String styleClass )
	{
		ObservableList<String> classes = passwordNoteLabel.getStyleClass();
		// The guard means repeated calls add the class only once, so the single remove below is
		// enough to take it off again.
		if( !classes.contains( styleClass ) )
		{
			classes.add( styleClass );
		}
	}

	@Override
	public void removePasswordNoteLabelStyleClass( String styleClass )
	{
		// ObservableList.remove deletes only the first match, which is the only one given the
		// guard in the add method.
		passwordNoteLabel.getStyleClass().remove( styleClass );
	}

	@Override
	public void setPasswordNoteLabelEnabled( boolean enabled )
	{
		passwordNoteLabel.setDisable( !enabled );
	}

	@Override
	public void requestUserNameTextFocus()
	{
		userNameText.requestFocus();
	}

	@Override
	public void addKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		// Registered on the root, so key presses in any focused descendant bubble up to it;
		// removal needs the same handler instance.
		manageUserLinuxRoot.addEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

	@Override
	public void removeKeyPressedAction( EventHandler<KeyEvent> eventHandler )
	{
		manageUserLinuxRoot.removeEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

}
