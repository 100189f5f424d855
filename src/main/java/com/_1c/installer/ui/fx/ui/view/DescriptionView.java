/*
 * Shows a product description as a list of nodes in a TextFlow inside the root pane that getRoot
 * returns.
 */
package com._1c.installer.ui.fx.ui.view;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextFlow;

import javax.annotation.Nonnull;

/**
 * Реализация представления панели описания продукта.
 */
public class DescriptionView implements IDescriptionView {
  @FXML
  private TextFlow descriptionTextFlow;
  @FXML
  private BorderPane descriptionRoot;

  @Override
  @Nonnull
  public Node getRoot() {
    return descriptionRoot;
  }

  @Override
  public void setDescriptionText(List<Node> textList) {
    // setAll replaces any previous description instead of appending to it.
    descriptionTextFlow.getChildren().setAll(textList);
  }
}
