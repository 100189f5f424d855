/*
 * Backs the Windows user-account screen loaded from FXML. It works like the Linux screen but its
 * form holds only the user name, description, user action checkbox, password and confirmation
 * fields. initialize builds the form after FXMLLoader injects the controls, and each accessor
 * fetches its field from that form by string key. The remaining methods update labels and notes
 * and attach or clear handlers for the back button, the reset hyperlink and key presses on the
 * root.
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
import javafx.scene.Node;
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

public class ManageUserWindowsView
		implements
			IManageUserWindowsView
{

	@FXML
	private BorderPane manageUserWindowsRoot;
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
	 * Null until initialize runs, so form() and the field accessors need the FXML to be loaded
	 * first.
	 */
	private IForm form;

	@FXML
	public void initialize()
	{
		// The keys must match the strings used in the accessors below. There are no group fields
		// here, so this form has no "primaryGroup" or "additionalGroups" key.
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
		// The cast relies on "username" having been built with FxTextField in initialize; any
		// other field type there would throw ClassCastException.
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
		// The only checkbox-typed field, matching the FxCheckBoxField builder used for
		// "userAction".
		return (IFxCheckBoxField) form.getField( "userAction" );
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
	public Node getRoot()
	{
		// Declared as Node, unlike the Linux view, which returns its BorderPane root.
		return manageUserWindowsRoot;
	}

	@Override
	public void setBackButtonAction( EventHandler<ActionEvent> action )
	{
		backButton.setOnAction( action );
	}

	@Override
	public void resetBackButtonAction()
	{
		// A null handler makes the button inert until setBackButtonAction is called again.
		backButton.setOnAction( null );
	}

	@Override
	public void enableBackButton( boolean enabled )
	{
		backButton.setDisable( !enabled );
	}

	@Override
	public void setUserActionNoteLabelText( String text )
	{
		userActionNoteLabel.setText( text );
	}

	@Override
	public void setUserActionNoteVisible( boolean visible )
	{
		userActionNoteLabel.setVisible( visible );
		// Visibility and layout participation are switched together, so the note leaves no gap
		// when hidden.
		userActionNoteLabel.setManaged( visible );
	}

	@Override
	public void setUserActionNoteEnabled( boolean enabled )
	{
		userActionNoteLabel.setDisable( !enabled );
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
	public void setProductTitleLabelText( String text )
	{
		productTitleLabel.setText( text );
	}

	@Override
	public void setPasswordNoteLabelText( String text )
	{
		passwordNoteLabel.setText( text );
	}

	@Override
	public void setPasswordNoteLabelVisible( boolean visible )
	{
		// Only visibility changes here, so the note's space stays reserved while it is hidden.
		passwordNoteLabel.setVisible( visible );
	}

	@Override
	public void setPasswordNoteLabelEnabled( boolean enabled )
	{
		passwordNoteLabel.setDisable( !enabled );
	}

	@Override
	public void addPasswordNoteLabelStyleClass( String styleClass )
	{
		ObservableList<String> classes = passwordNoteLabel.getStyleClass();
		// The check keeps the class from being listed twice, so one remove call is enough to clear
		// it.
		if( !classes.contains( styleClass ) )
		{
			classes.add( styleClass );
		}
	}

	@Override
	public void removePasswordNoteLabelStyleClass( String styleClass )
	{
		passwordNoteLabel.getStyleClass().remove( styleClass );
	}

	@Override
	public void requestUserNameTextFocus()
	{
		userNameText.requestFocus();
	}

	@Override
	public void addKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		// Key presses from focused children bubble up to this root handler; the same instance must
		// be passed to removeKeyPressedAction.
		manageUserWindowsRoot.addEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

	@Override
	public void removeKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		manageUserWindowsRoot.removeEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}
}
