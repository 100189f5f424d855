package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

import javax.annotation.Nonnull;

/**
 * Реализация представления вкладки "О программе".
 */
public class AboutView implements IAboutView {
  @FXML
  private BorderPane aboutRoot; // inj: main box
  @FXML
  private Button backButton; // inj: "Back" button
  @FXML
  private TextField programNameTextField; // inj: Program name
  @FXML
  private Label copyrightLabel; // inj: Copyright text

  @FXML
  public void initialize() {
    ContextMenuFactory.installReadonlyTextContextMenu(programNameTextField);
  }

  @Override
  @Nonnull
  public Node getRoot() {
    return aboutRoot;
  }

  @Override
  public void setBackButtonClickedAction(EventHandler<ActionEvent> action) {
    // A null handler fails with IllegalArgumentException. To clear the action, call
    // resetBackButtonClickedAction instead.
    Preconditions.checkArgument(action != null, "action must not be null");

    backButton.setOnAction(action);
  }

  @Override
  public void resetBackButtonClickedAction() {
    backButton.setOnAction(null);
  }

  @Override
  public void setProgramNameTextFieldText(String title) {
    // Null or empty text is rejected with IllegalArgumentException before the field changes, so
    // the old name stays.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(title), "title must not be null or empty");

    programNameTextField.setText(title);
  }

  @Override
  public void setCopyrightLabelText(String copyright) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(copyright), "copyright must not be null or empty");

    copyrightLabel.setText(copyright);
  }
}
