/*
 * Connects a status panel to a presenter. It holds a text field for the products home folder with
 * change listeners, a tooltip and style classes, a browse button that opens a folder chooser owned
 * by the injected stage, an install button, and labels for disk size and usable disk size. Adding
 * a style class skips values already present, and each tooltip call builds a new Tooltip.
 */
package com._1c.installer.ui.fx.ui.view;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class MainStatusPanelView implements IMainStatusPanelView {

    /**
     * Used only as the owner window of the folder chooser.
     */
    @Inject
    private Stage stage;

    @FXML
    private Parent mainStatusPanelRoot;

    @FXML
    private TextField productsHomeField;

    @FXML
    private Label diskSizeLabel;

    @FXML
    private Button browseButton;

    @FXML
    private Button installButton;

    @FXML
    private Label useableDiskSizeLabel;

    @Nonnull
    @Override
    public Node getRoot() {
        return mainStatusPanelRoot;
    }

    @Override
    public void enableBrowseButton(boolean value) {
        // setDisable takes the negation, so passing true enables the button.
        browseButton.setDisable(!value);
    }

    @Override
    public void setBrowseButtonAction(EventHandler<ActionEvent> action) {
        browseButton.setOnAction(action);
    }

    @Override
    public void resetBrowseButtonAction() {
        browseButton.setOnAction(null);
    }

    @Override
    public void showSelectProductsHomeDialog(@Nullable Path currentProductsHomePath, Consumer<File> consumer) {
        // A new chooser is built on each call, so the only starting folder is the path passed in.
        DirectoryChooser directoryChooser = new DirectoryChooser();
        if (currentProductsHomePath != null) {
            directoryChooser.setInitialDirectory(currentProductsHomePath.toFile());
        }
        // showDialog blocks until the dialog closes and returns null on cancel, so consumer runs
        // only when a folder was chosen.
        File newHomeDirectory = directoryChooser.showDialog(stage);
        if (newHomeDirectory != null) {
            consumer.accept(newHomeDirectory);
        }
    }

    @Override
    public void enableProductsHomeField(boolean value) {
        productsHomeField.setDisable(!value);
    }

    @Override
    public void setProductsHomeValue(String value) {
        productsHomeField.setText(value);
    }

    @Nullable
    @Override
    public String getProductsHomeValue() {
        return productsHomeField.getText();
    }


    @Override
    public void addProductsHomeChangedListener(ChangeListener<String> listener) {
        // The listener fires on each change of the text, whether from typing or from
        // setProductsHomeValue, so a listener that sets a different value through
        // setProductsHomeValue runs again.
        productsHomeField.textProperty().addListener(listener);
    }

    @Override
    public void removeProductsHomeChangedListener(ChangeListener<String> listener) {
        productsHomeField.textProperty().removeListener(listener);
    }

    @Override
    public void setProductsHomeToolTip(String tooltip) {
        // The new Tooltip replaces any previous one, and removeProductsHomeToolTip clears it.
        productsHomeField.setTooltip(new Tooltip(tooltip));
    }

    @Override
    public void removeProductsHomeToolTip() {
        productsHomeField.setTooltip(null);
    }

    @Override
    public void addProductsHomeFieldStyleClass(String value) {
        ObservableList<String> styleClass = productsHomeField.getStyleClass();
        // Without this check, adding the same class twice would need two removes, because
        // ObservableList keeps duplicates and remove drops only the first match.
        if (!styleClass.contains(value)) {
            styleClass.add(value);
        }
    }

    @Override
    public void removeProductsHomeFieldStyleClass(String value) {
        productsHomeField.getStyleClass().remove(value);
    }

    @Override
    public void enableInstallButton(boolean value) {
        installButton.setDisable(!value);
    }

    @Override
    public void setInstallButtonAction(EventHandler<ActionEvent> action) {
        installButton.setOnAction(action);
    }

    @Override
    public void resetInstallButtonAction() {
        installButton.setOnAction(null);
    }

    @Override
    public void setInstallButtonText(String value) {
        installButton.setText(value);
    }

    @Override
    public void setDiskSize(String value) {
        diskSizeLabel.setText(value);
    }

    @Override
    public void addDiskSizeStyleClass(String value) {
        ObservableList<String> styleClass = diskSizeLabel.getStyleClass();
        if (!styleClass.contains(value)) {
            styleClass.add(value);
        }
    }

    @Override
    public void removeDiskSizeStyleClass(String value) {
        diskSizeLabel.getStyleClass().remove(value);
    }

    @Override
    public void setDiskSizeToolTip(String tooltip) {
        diskSizeLabel.setTooltip(new Tooltip(tooltip));
    }

    @Override
    public void removeDiskSizeToolTip() {
        diskSizeLabel.setTooltip(null);
    }

    @Override
    public void requestInstallButtonFocus() {
        installButton.requestFocus();
    }

    @Override
    public void requestMainStatusPanelRootFocus() {
        mainStatusPanelRoot.requestFocus();
    }

    @Override
    public void setUseableDiskSize(String value) {
        useableDiskSizeLabel.setText(value);
    }
}
