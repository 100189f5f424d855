/*
 * Shows a list of failed precondition messages with cancel and retry buttons. The caller adds one
 * message for each addErrorText call, wires or clears the two button handlers, and can attach key
 * handlers to the root.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import javax.annotation.Nonnull;

public class PreconditionsFailedView
		implements
			IPreconditionsFailedView
{

	@FXML
	private BorderPane preconditionsFailedRoot;
	@FXML
	private VBox contentVbox;
	@FXML
	private Button cancelButton;
	@FXML
	private Button retryButton;

	@Nonnull
	@Override
	public Node getRoot()
	{
		return preconditionsFailedRoot;
	}

	@Override
	public void setCancelButtonAction( EventHandler<ActionEvent> action )
	{
		cancelButton.setOnAction( action );
	}

	@Override
	public void resetCancelButtonAction()
	{
		cancelButton.setOnAction( null );
	}

	@Override
	public void setRetryButtonAction( EventHandler<ActionEvent> action )
	{
		retryButton.setOnAction( action );
	}

	@Override
	public void resetRetryButtonAction()
	{
		retryButton.setOnAction( null );
	}

	@Override
	public void addErrorText( String errorText )
	{
		// The failed-precondition style class styles the message, and the TextFlow wrapper lets
		// long text wrap across lines.
		Text text = new Text( errorText );
		text.getStyleClass().add( "failed-precondition" );
		TextFlow textFlow = new TextFlow( text );
		// The binding keeps the flow 30 pixels narrower than the box as it resizes; for example a
		// 500-wide box gives a preferred width of 470, so lines wrap inside it.
		textFlow.prefWidthProperty().bind( contentVbox.widthProperty().subtract( 30 ) );
		// Messages only pile up; nothing in this class removes earlier ones.
		contentVbox.getChildren().add( textFlow );
	}

	@Override
	public void requestCancelButtonFocus()
	{
		cancelButton.requestFocus();
	}

	@Override
	public void addKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		preconditionsFailedRoot.addEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

	@Override
	public void removeKeyPressedAction( EventHandler<? super KeyEvent> eventHandler )
	{
		preconditionsFailedRoot.removeEventHandler( KeyEvent.KEY_PRESSED, eventHandler );
	}

}
