/*
 * Wraps the main window layout loaded from FXML and gives the code that drives the installer
 * screens a few small operations on it. The root StackPane holds the main BorderPane plus any
 * overlay nodes pushed onto it, and keyboard handlers attach to that root. A past-failures
 * notification strip starts hidden in initialize, and the caller then shows it, colors it, sets
 * its text and wires its links. The cancel-installation question is a blocking modal alert whose
 * answer comes back as the standard YES or NO button type.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class MainView
		implements
			IMainView
{

	@FXML
	private StackPane mainRoot;
	@FXML
	private BorderPane mainBorderPane;
	@FXML
	private Label mainTopTitle;
	@FXML
	private Button mainMenuButton;
	@FXML
	private BorderPane pastFailuresNotificationPane;
	@FXML
	private Label messageLabel;
	@FXML
	private Hyperlink exportLink;
	@FXML
	private Hyperlink hideLink;

	/**
	 * Used as the owner of the cancel dialog, so the alert is tied to this window and its modality
	 * applies relative to it.
	 */
	@Inject
	private Stage stage;

	@Nonnull
	@Override
	public StackPane getRoot()
	{
		return mainRoot;
	}

	@Nonnull
	@Override
	public BorderPane getMainBorderPane()
	{
		return mainBorderPane;
	}

	@Override
	public void setTitle( String title )
	{
		this.mainTopTitle.setText( title );
	}

	@Nonnull
	@Override
	public ButtonType showCancelInstallationDialog()
	{
		Alert alert = new Alert( Alert.AlertType.CONFIRMATION,
								 IMessagesList.Messages.cancelInstallationText() );
		alert.initOwner( stage );
		alert.initModality( Modality.APPLICATION_MODAL );
		alert.setTitle( IMessagesList.Messages.cancelInstallationTitle() );
		alert.setHeaderText( IMessagesList.Messages.cancelInstallationHeader() );

		// The buttons carry localized captions, so they are custom instances rather than the
		// built-in ButtonType.YES and ButtonType.NO.
		ButtonType yes = new ButtonType( IMessagesList.Messages.yes(), ButtonBar.ButtonData.YES );
		ButtonType no = new ButtonType( IMessagesList.Messages.no(), ButtonBar.ButtonData.NO );

		alert.getButtonTypes().setAll( yes, no );
		Button yesButton = (Button) alert.getDialogPane().lookupButton( yes );
		// Neither button is the default, so pressing Enter does not answer the question by
		// accident.
		yesButton.setDefaultButton( false );
		Button noButton = (Button) alert.getDialogPane().lookupButton( no );
		noButton.setDefaultButton( false );

		// Maps the custom yes button to ButtonType.YES and anything else to ButtonType.NO, so
		// callers compare against the standard constants whatever the captions say.
		alert.setResultConverter( bt ->  ( bt == yes ? ButtonType.YES : ButtonType.NO) );

		// Blocks the caller until the dialog closes, while UI events keep being processed; the
		// result is read only after that.
		alert.showAndWait();

		return alert.getResult();
	}

	@Override
	public void setMainMenuButtonAction( EventHandler<ActionEvent> action )
	{
		mainMenuButton.setOnAction( action );
	}

	@Override
	public void resetMainMenuButtonAction()
	{
		mainMenuButton.setOnAction( null );
	}

	@Override
	public void addMainRootChild( Node node )
	{
		// StackPane draws children in list order, so the last one added sits on top;
		// enableMainRootLastChild relies on this order.
		mainRoot.getChildren().add( node );
	}

	@Override
	public void removeMainRootChild( Node node )
	{
		mainRoot.getChildren().remove( node );
	}

	@Override
	public void addKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		// Handlers run in the bubbling phase for key presses anywhere under the root; removal
		// needs the same handler instance that was added.
		mainRoot.addEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

	@Override
	public void removeKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		mainRoot.removeEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

	@Override
	public void addKeyReleasedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		mainRoot.addEventHandler( KeyEvent.KEY_RELEASED, eventHandler );
	}

	@Override
	public void removeKeyReleasedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		mainRoot.removeEventHandler( KeyEvent.KEY_RELEASED, eventHandler );
	}

	@Override
	public void enableMainRootLastChild( boolean enable )
	{
		// Requires at least one child: on an empty list the index is -1 and get throws. Disabling
		// the top node also disables its whole subtree.
		int lastChild = mainRoot.getChildren().size() - 1;
		mainRoot.getChildren().get( lastChild ).setDisable( !enable );
	}

	@FXML
	public void initialize()
	{
		// Invisible and unmanaged together, so the hidden strip takes no layout space; FXMLLoader
		// calls this after injecting the fields.
		pastFailuresNotificationPane.setVisible( false );
		pastFailuresNotificationPane.setManaged( false );
	}

	@Override
	public void setPastFailuresNotificationFormVisible( boolean visible )
	{
		pastFailuresNotificationPane.setVisible( visible );
		pastFailuresNotificationPane.setManaged( visible );
	}

	@Override
	public void setPastFailuresNotificationFormColor( String rgbString )
	{
		// Paint.valueOf parses a CSS-style color string and throws IllegalArgumentException if it
		// cannot be parsed; null radii and insets give a plain rectangular fill.
		pastFailuresNotificationPane.setBackground( new Background( new BackgroundFill( Paint.valueOf( rgbString ),
																						null,
																						null ) ) );
	}

	@Override
	public void setPastFailuresNotificationFormText( String text )
	{
		messageLabel.setText( text );
	}

	@Override
	public void setPastFailuresNotificationFormExportActionVisible( boolean visible )
	{
		// Only visibility changes here, so a hidden export link still keeps its place in the
		// layout.
		exportLink.setVisible( visible );
	}

	@Override
	public void setPastFailuresNotificationFormActionsVisible( boolean visible )
	{
		// Unlike the method above, this also disables and unmanages both links, so hidden ones
		// take no space and cannot be activated.
		exportLink.setDisable( !visible );
		exportLink.setVisible( visible );
		exportLink.setManaged( visible );
		hideLink.setDisable( !visible );
		hideLink.setVisible( visible );
		hideLink.setManaged( visible );
	}

	@Override
	public void setPastFailuresNotificationFormExportLinkAction( EventHandler<ActionEvent> action )
	{
		exportLink.setOnAction( action );
	}

	@Override
	public void setPastFailuresNotificationFormHideLinkAction( EventHandler<ActionEvent> action )
	{
		hideLink.setOnAction( action );
	}

}
