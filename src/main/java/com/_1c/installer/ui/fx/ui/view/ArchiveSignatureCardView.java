/*
 * Fills one card that describes an archive's signature. FXML injects the labels, the grid and the
 * certificate box. A caller then sets texts, adds style classes and appends certificate blocks.
 * Each setter passes its argument straight to the control without checking it.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

/**
 * Реализация представления карточки подписи архива.
 */
public class ArchiveSignatureCardView implements IArchiveSignatureCardView {
  @FXML
  private GridPane archiveSignatureCardRoot;
  @FXML
  private Label arNameLabel;
  @FXML
  private Label messageLabel;
  @FXML
  private Label messageDetailsLabel;
  @FXML
  private VBox certificatesVbox;
  @FXML
  private Label filenameLabel;
  @FXML
  private Label certificateChainLabel;

  @Override
  @Nonnull
  public Node getRoot() {
    return archiveSignatureCardRoot;
  }

  @Override
  public void setArNameLabelText(String text) {
    arNameLabel.setText(text);
  }

  @Override
  public void setMessageLabelText(String text) {
    messageLabel.setText(text);
  }

  @Override
  public void addMessageLabelStyleClass(String styleClass) {

    // Style classes are appended, not replaced, so adding the same name twice puts it in the list
    // twice.
    messageLabel.getStyleClass().add(styleClass);
  }

  @Override
  public void setFilenameLabelText(String filename) {
    filenameLabel.setText(filename);
  }

  @Override
  public void addCertBlock(ICertificateDetailsBlockView certDetailsBlock) {
    // Only the block's root node is attached. Blocks stay in the order they were added, and
    // nothing here removes them.
    certificatesVbox.getChildren().add(certDetailsBlock.getRoot());
  }

  @Override
  public void setCertificateChainLabelVisible(boolean visible) {
    // Visibility and managed state change together, because a hidden label that is still managed
    // keeps its space in the layout.
    certificateChainLabel.setVisible(visible);
    certificateChainLabel.setManaged(visible);
  }

  @Override
  public void setMessageDetailsLabelVisible(boolean visible) {
    messageDetailsLabel.setVisible(visible);
    messageDetailsLabel.setManaged(visible);
  }

  @Override
  public void setMessageDetailsLabelText(String text) {
    messageDetailsLabel.setText(text);
  }

  @Override
  public void addMessageDetailsLabelStyleClass(String styleClass) {

    messageDetailsLabel.getStyleClass().add(styleClass);
  }
}
