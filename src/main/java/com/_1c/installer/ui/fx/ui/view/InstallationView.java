/*
 * Gives a presenter the installation screen's root, its title label and a content box that can be
 * appended to or replaced as a whole.
 */
package com._1c.installer.ui.fx.ui.view;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class InstallationView implements IInstallationView {
    @FXML
    private BorderPane installationRoot;

    @FXML
    private VBox contentVbox;

    @FXML
    private Label installationFormLabel;

    @Nonnull
    @Override
    public Node getRoot() {
        return installationRoot;
    }

    @Override
    public void addContentChild(Node node) {
        contentVbox.getChildren().add(node);
    }

    @Override
    public void setContentChildren(List<Node> children) {
        // Clearing first leaves exactly the given nodes; JavaFX moves a node that is still
        // attached to another parent over to this box.
        contentVbox.getChildren().clear();
        contentVbox.getChildren().addAll(children);
    }

    @Override
    public void setInstallationFormLabelText(String value) {
        installationFormLabel.setText(value);
    }
}
