/*
 * Exposes the FXML-injected finish button of a completion panel: it sets its one action handler,
 * which replaces any earlier one, and moves keyboard focus to it.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public class InstallationCompleteStatusPanelView implements IInstallationCompleteStatusPanelView {
    @FXML
    private HBox instalationCompleteStatusPanelRoot;

    @FXML
    private Button finishButton;

    @Nonnull
    @Override
    public Node getRoot() {
        return instalationCompleteStatusPanelRoot;
    }

    @Override
    public void setFinishButtonAction(EventHandler<ActionEvent> action) {
        finishButton.setOnAction(action);
    }

    @Override
    public void requestFinishButtonFocus() {
        finishButton.requestFocus();
    }
}
