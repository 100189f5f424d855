/*
 * Backs the Help page. FXML injects the root pane, back button and help text area. initialize adds
 * a read-only context menu to the text area, and a caller sets the help text and the back action.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;

import javax.annotation.Nonnull;

/**
 * Реализация представления вкладки "Справка".
 */
public class HelpView implements IHelpView {
  @FXML
  private BorderPane helpRoot; // inj
  @FXML
  private Button backButton; // inj
  @FXML
  private TextArea helpTextArea; // inj

  @FXML
  public void initialize() {
    ContextMenuFactory.installReadonlyTextContextMenu(helpTextArea);
  }

  @Override
  @Nonnull
  public Node getRoot() {
    return helpRoot;
  }

  @Override
  public void setBackButtonClickedAction(EventHandler<ActionEvent> action) {
    // Null is rejected with IllegalArgumentException; resetBackButtonClickedAction is the way to
    // clear the handler.
    Preconditions.checkArgument(action != null, "action must not be null");

    backButton.setOnAction(action);
  }

  @Override
  public void resetBackButtonClickedAction() {
    backButton.setOnAction(null);
  }

  @Override
  public void setHelpTextAreaText(String text) {
    // Null or empty text fails before the area changes, so the previous help text stays.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(text), "title must not be null or empty");

    helpTextArea.setText(text);
  }
}
