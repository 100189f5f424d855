/*
 * Lists failed precondition messages above cancel and confirm buttons. A caller wires both button
 * actions and any key-press handlers, adds one wrapped text block per error, and may move focus to
 * cancel. The reset and remove methods undo that wiring.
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

/**
 * Реализация представления панели с ошибками предусловий.
 */
public class HwPreconditionsFailedView implements IHwPreconditionsFailedView {
  @FXML
  private BorderPane hwPreconditionsFailedRoot;
  @FXML
  private VBox contentVbox;
  @FXML
  private Button cancelButton;
  @FXML
  private Button confirmButton;

  @Override
  @Nonnull
  public Node getRoot() {
    return hwPreconditionsFailedRoot;
  }

  @Override
  public void setCancelButtonAction(EventHandler<ActionEvent> action) {
    // Unlike the back buttons on other pages, null is not checked here and simply clears the
    // action.
    cancelButton.setOnAction(action);
  }

  @Override
  public void resetCancelButtonAction() {
    cancelButton.setOnAction(null);
  }

  @Override
  public void setConfirmButtonAction(EventHandler<ActionEvent> action) {
    confirmButton.setOnAction(action);
  }

  @Override
  public void resetConfirmButtonAction() {
    confirmButton.setOnAction(null);
  }

  @Override
  public void addErrorText(String errorText) {
    Text text = new Text(errorText);
    text.getStyleClass().add("failed-precondition");

    TextFlow textFlow = new TextFlow(text);
    // The width follows the box minus 30 pixels so the text wraps inside it. For example, a
    // 500-pixel box gives a 470-pixel flow, and resizing the box rewraps the text.
    textFlow.prefWidthProperty().bind(contentVbox.widthProperty().subtract(30));
    contentVbox.getChildren().add(textFlow);
  }

  @Override
  public void requestCancelButtonFocus() {
    cancelButton.requestFocus();
  }

  @Override
  public void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
    // addEventHandler adds rather than replaces, so each handler stays until it is removed with
    // the same instance through removeKeyPressedAction.
    hwPreconditionsFailedRoot.addEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
  }

  @Override
  public void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
    hwPreconditionsFailedRoot.removeEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
  }
}
