/*
 * Wraps one FXML-defined signature warning card: setters push text into its labels, and
 * certificate-path Text nodes are appended to a TextFlow. The certificate section's title and flow
 * are shown or hidden separately. Visible and managed are separate switches: a hidden but still
 * managed node keeps its layout space, so callers set both to collapse the section. The details
 * pane's expanded state can be set and read, so a details link handler can toggle it.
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

public class SignatureWarningCardView implements ISignatureWarningCardView {
    @FXML
    private GridPane signatureWarningCardRoot;
    @FXML
    private Label arNameLabel;
    @FXML
    private Label messageLabel;
    @FXML
    private Hyperlink detailsLink;
    @FXML
    private TitledPane detailsTitledPane;
    @FXML
    private Label filenameLabel;
    @FXML
    private Label certPathTitleLabel;
    @FXML
    private TextFlow certPathTextFlow;

    @Override
    public void setArNameLabelText(String text) {
        arNameLabel.setText(text);
    }

    @Override
    public void setMessageLabelText(String text) {
        messageLabel.setText(text);
    }

    @Override
    @Nonnull
    public Node getRoot() {
        return signatureWarningCardRoot;
    }

    @Override
    public void setDetailsLinkAction(EventHandler<ActionEvent> action) {
        detailsLink.setOnAction(action);
    }

    @Override
    public void setDetailsTitledPaneExpanded(boolean expanded) {
        detailsTitledPane.setExpanded(expanded);
    }

    @Override
    public boolean getDetailsTitledPaneExpanded() {
        // Returns the pane's current state, which also changes when the user clicks the pane
        // header.
        return detailsTitledPane.isExpanded();
    }

    @Override
    public void setFilenameLabelText(String text) {
        filenameLabel.setText(text);
    }

    @Override
    public void addCertPathText(Text text) {
        // Text nodes pile up in call order and nothing here clears them, so each call adds another
        // run to the flow.
        certPathTextFlow.getChildren().add(text);
    }

    @Override
    public void setCertPathTextFlowManaged(boolean managed) {
        certPathTextFlow.setManaged(managed);
    }

    @Override
    public void setCertPathTextFlowVisible(boolean visible) {
        certPathTextFlow.setVisible(visible);
    }

    @Override
    public void setCertPathTitleLabelVisible(boolean visible) {
        certPathTitleLabel.setVisible(visible);
    }

    @Override
    public void setCertPathTitleLabelManaged(boolean managed) {
        certPathTitleLabel.setManaged(managed);
    }
}
