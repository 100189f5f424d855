package com._1c.installer.ui.fx.ui.view;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class InstallationCardView implements IInstallationCardView {

    @FXML
    private GridPane cardRoot;

    @FXML
    private ImageView productLogoImage;

    @FXML
    private Label productLabel;

    @FXML
    private VBox labelsVbox;

    @FXML
    private Label copyrightLabel;

    @FXML
    private Label versionLabel;

    @FXML
    private Label statusLabel;

    @FXML
    private VBox cardContentVbox;

    @FXML
    private ProgressBar progressBar;

    @Nonnull
    @Override
    public Node getRoot() {
        return cardRoot;
    }

    @Override
    public void setProductLabelText(String value) {
        productLabel.setText(value);
    }

    @Override
    public void setProductLogoImage(Image value) {
        productLogoImage.setImage(value);
    }

    @Override
    public void setCopyrightText(@Nullable String value) {
        copyrightLabel.setText(value);
    }

    @Override
    public void hideCopyrightLabel() {
        // After removal, setCopyrightText still updates the label, but it is no longer shown.
        labelsVbox.getChildren().remove(copyrightLabel);
    }

    @Override
    public void hideVersionLabel() {
        labelsVbox.getChildren().remove(versionLabel);
    }

    @Override
    public void setVersionLabelText(String value) {
        versionLabel.setText(value);
    }

    @Override
    public void setStatusText(String value) {
        statusLabel.setText(value);
    }

    @Override
    public void removeProgressBar() {
        // Clears every child of cardContentVbox, not only the progress bar, so call it before
        // showErrorBlock or showLinksBlock; called afterwards, it would drop the block just added.
        cardContentVbox.getChildren().clear();
    }

    @Override
    public void showErrorBlock(IProductErrorBlockView errorBlockView) {
        // Adding a root that is already a child of cardContentVbox makes JavaFX throw
        // IllegalArgumentException for duplicate children.
        cardContentVbox.getChildren().add(errorBlockView.getRoot());
    }

    @Override
    public void showLinksBlock(IProductAfterInstallBlockView productAfterInstallBlockView) {
        cardContentVbox.getChildren().add(productAfterInstallBlockView.getRoot());
    }

    @Override
    public void setProgressBarValue(double value) {
        // A value from 0 to 1 fills the bar in proportion; a negative value shows it as
        // indeterminate.
        progressBar.setProgress(value);
    }

    @Override
    public void addStyleClass(String value) {
        ObservableList<String> styleClass = cardRoot.getStyleClass();
        // ObservableList keeps duplicates and remove drops only the first match, so without this
        // check two adds of the same class would need two removes.
        if (!styleClass.contains(value)) {
            styleClass.add(value);
        }
    }

    @Override
    public void removeStyleClass(String value) {
        cardRoot.getStyleClass().remove(value);
    }
}
