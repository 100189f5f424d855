/*
 * Hosts the signature warning screen. Cards built elsewhere are stacked into contentVbox in call
 * order by adding each card's root node. The cancel and confirm buttons each hold one replaceable
 * action that the reset methods clear. Key handlers sit on the root so they hear presses from any
 * focused child, and requestCancelButtonFocus lets the caller start with focus on cancel.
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

import javax.annotation.Nonnull;

public class SignatureWarningView implements ISignatureWarningView {
    @FXML
    private BorderPane signatureWarningRoot;
    @FXML
    private Button cancelButton;
    @FXML
    private Button confirmButton;
    @FXML
    private VBox contentVbox;

    @Override
    @Nonnull
    public Node getRoot() {
        return signatureWarningRoot;
    }

    @Override
    public void setCancelButtonAction(EventHandler<ActionEvent> action) {
        cancelButton.setOnAction(action);
    }

    @Override
    public void resetCancelButtonAction() {
        cancelButton.setOnAction(null);
    }

    @Override
    public void setConfirmInstallationButtonAction(EventHandler<ActionEvent> action) {
        confirmButton.setOnAction(action);
    }

    @Override
    public void resetConfirmInstallationButtonAction() {
        confirmButton.setOnAction(null);
    }

    @Override
    public void addWarningCard(ISignatureWarningCardView card) {
        // Only the card's root node is stored. Later changes to a card go through the caller's own
        // reference, and the same root can't sit under two parents.
        contentVbox.getChildren().add(card.getRoot());
    }

    @Override
    public void requestCancelButtonFocus() {
        cancelButton.requestFocus();
    }

    @Override
    public void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
        // invoked on UI thread
        signatureWarningRoot.addEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
    }

    @Override
    public void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
        // invoked on UI thread
        signatureWarningRoot.removeEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
    }
}
