/*
 * Shows the details of one certificate in a collapsible pane under a clickable name link. FXML
 * injects the controls. A caller fills each text and sets the link handler. The caller can also
 * read and set whether the details pane is open, so a link handler can toggle it by reading the
 * state and then setting its opposite. Warnings build up in a text flow.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import javax.annotation.Nonnull;

/**
 * Реализация блока отображения данных о сертификате.
 */
public class CertificateDetailsBlockView implements ICertificateDetailsBlockView {

  @FXML
  private GridPane certificateBlockRoot;
  @FXML
  private Hyperlink certNameLink;
  @FXML
  private TitledPane detailsTitledPane;
  @FXML
  private Label versionLabel;
  @FXML
  private Text serialNumberText;
  @FXML
  private Label signatureAlgorithmLabel;
  @FXML
  private Text issuerText;
  @FXML
  private Text subjectText;
  @FXML
  private Text validText;
  @FXML
  private TextFlow warningsTextFlow;

  @Override
  @Nonnull
  public Node getRoot() {
    return certificateBlockRoot;
  }

  @Override
  public void setCertNameLinkText(String text) {
    certNameLink.setText(text);
  }

  @Override
  public void setCertNameLinkAction(EventHandler<ActionEvent> handler) {
    // Replaces any earlier handler; passing null leaves the link with no action.
    certNameLink.setOnAction(handler);
  }

  @Override
  public void setDetailsTitledPaneExpanded(boolean expanded) {
    detailsTitledPane.setExpanded(expanded);
  }

  @Override
  public boolean getDetailsTitledPaneExpanded() {
    // Reports the pane's current state, including any change the user made by clicking its title.
    return detailsTitledPane.isExpanded();
  }

  @Override
  public void setVersionLabelText(String text) {
    versionLabel.setText(text);
  }

  @Override
  public void setSerialNumberText(String text) {
    serialNumberText.setText(text);
  }

  @Override
  public void setSignatureAlgorithmLabelText(String text) {
    signatureAlgorithmLabel.setText(text);
  }

  @Override
  public void setIssuerText(String text) {
    issuerText.setText(text);
  }

  @Override
  public void setSubjectText(String text) {
    subjectText.setText(text);
  }

  @Override
  public void setValidText(String text) {
    validText.setText(text);
  }

  @Override
  public void addWarningsText(Text text) {
    // Each call appends another Text node and keeps earlier warnings. The caller supplies the Text
    // with any styling already applied.
    warningsTextFlow.getChildren().add(text);
  }
}
