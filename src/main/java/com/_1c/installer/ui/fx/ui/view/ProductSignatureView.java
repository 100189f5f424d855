/*
 * Controls the product signature page: a back button, a product title, and a vertical box to which
 * archive signature cards are appended in call order. Key-press handlers are attached to the page
 * root, so they see key presses from any focused control inside it during bubbling.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class ProductSignatureView implements IProductSignatureView {
	@FXML
	private BorderPane productSignatureRoot;
	@FXML
	private Button backButton;
	@FXML
	private Label productTitleLabel;
	@FXML
	private VBox contentVbox;

	@Nonnull
	@Override
	public Node getRoot() {
		return productSignatureRoot;
	}

	@Override
	public void setBackButtonAction(EventHandler<ActionEvent> action) {
		backButton.setOnAction(action);
	}

	@Override
	public void resetBackButtonAction() {
		// Setting null detaches the handler, so the button does nothing until a new action is set.
		backButton.setOnAction(null);
	}

	@Override
	public void setProductTitleLabelText(String text) {
		productTitleLabel.setText(text);
	}

	@Override
	public void addArchiveSignatureCard(IArchiveSignatureCardView archiveSignatureCardView) {
		contentVbox.getChildren().add(archiveSignatureCardView.getRoot());
	}

	@Override
	public void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
		// Several handlers may be added; removeKeyPressedAction needs the same instance to detach
		// one.
		productSignatureRoot.addEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
	}

	@Override
	public void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
		productSignatureRoot.removeEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
	}
}
