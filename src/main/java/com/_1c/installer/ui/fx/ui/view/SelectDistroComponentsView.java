/*
 * Backs an FXML-loaded screen of component checkboxes. The annotated fields are injected from
 * markup, and callers fill contentVbox with group headings and checkboxes, then refer to each
 * checkbox by its id string. A disabled checkbox is placed inside an HBox whose id is the checkbox
 * id plus "-wrapper". findCheckBoxOrWrapper picks between the two by the checkbox's disabled
 * state, so focus and mouse calls reach the wrapper for disabled boxes. Each button and hyperlink
 * holds one action: set replaces it and reset clears it.
 */
package com._1c.installer.ui.fx.ui.view;

import com.google.common.base.Preconditions;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Default implementation of {@link ISelectDistroComponentsView}.<br>
 * Note: All methods of this class must be called on JavaFX Application thread.
 */
public class SelectDistroComponentsView implements ISelectDistroComponentsView {
    /**
     * FXMLLoader fills these fields from matching fx:id values; they are null until loading ends,
     * so every method here needs a loaded view.
     */
    @FXML
    private BorderPane selectDistroComponentsRoot;
    @FXML
    private Label productTitleLabel;
    @FXML
    private Hyperlink selectAllHyperlink;
    @FXML
    private Hyperlink resetHyperlink;
    @FXML
    private Button backButton;
    @FXML
    private VBox contentVbox;

    @Override
    @Nonnull
    public Node getRoot() {
        return selectDistroComponentsRoot;
    }

    @Override
    public void setProductTitleLabelText(String text) {
        // invoked on UI thread
        productTitleLabel.setText(text);
    }

    @Override
    public void setSelectAllHyperlinkAction(EventHandler<ActionEvent> action) {
        // invoked on UI thread
        selectAllHyperlink.setOnAction(action);
    }

    @Override
    public void resetSelectAllHyperlinkAction() {
        // invoked on UI thread
        selectAllHyperlink.setOnAction(null);
    }

    @Override
    public void setResetHyperlinkAction(EventHandler<ActionEvent> action) {
        // invoked on UI thread
        resetHyperlink.setOnAction(action);
    }

    @Override
    public void resetResetHyperlinkAction() {
        // invoked on UI thread
        resetHyperlink.setOnAction(null);
    }

    @Override
    public void setBackButtonAction(EventHandler<ActionEvent> action) {
        // invoked on UI thread
        backButton.setOnAction(action);
    }

    @Override
    public void resetBackButtonAction() {
        // invoked on UI thread
        backButton.setOnAction(null);
    }

    @Override
    public void enableBackButton(boolean enabled) {
        // invoked on UI thread
        backButton.setDisable(!enabled);
    }

    @Override
    public void addGroupTitle(String title) {
        // invoked on UI thread
        Label label = new Label(title);
        // The style class lets a stylesheet tell headings from checkboxes, and the 10 px top
        // padding sets each group apart from the one above it.
        label.getStyleClass().add("group-title-label");
        label.setPadding(new Insets(10, 0, 0, 0));
        contentVbox.getChildren().add(label);
    }

    @Override
    public void addCheckbox(String id, String title, boolean enabled, boolean selected,
            @Nullable ChangeListener<Boolean> listener) {
        // invoked on UI thread
        CheckBox cb = new CheckBox(title);
        cb.setId(id);
        // A disabled box is also taken out of keyboard traversal; when it is disabled, the wrapper
        // built below becomes the focus stop instead.
        cb.setDisable(!enabled);
        cb.setFocusTraversable(enabled);
        cb.setSelected(selected);
        cb.setPadding(new Insets(8, 0, 0, 10));
        // With mnemonic parsing off, an underscore in a title is shown as-is rather than marking a
        // shortcut key.
        cb.setMnemonicParsing(false);
        // A null listener is allowed. It is attached after setSelected, so the initial value does
        // not fire it; only later changes do.
        if (listener != null) {
            cb.selectedProperty().addListener(listener);
        }

        if (enabled) {
            contentVbox.getChildren().add(cb);
        } else {
            // In JavaFX disabled components are not able to take focus,
            // so we need to wrap checkbox into some container layout
            HBox wrapper = new HBox(cb);
            wrapper.setFocusTraversable(true);
            // findCheckBoxOrWrapper looks for this same suffix, so the two must change together.
            wrapper.setId(id + "-wrapper");
            contentVbox.getChildren().add(wrapper);
        }
    }

    @Override
    public void selectCheckBox(String id, boolean selected) {
        // Throws IllegalStateException through findCheckBox when no box has this id; if the value
        // actually changes, the listener passed to addCheckbox fires.
        findCheckBox(id).setSelected(selected);
    }

    @Override
    public void requestFocusOnCheckBox(String id) {
        findCheckBoxOrWrapper(id).requestFocus();
    }

    @Override
    public void addCheckBoxMousePressedEventHandler(String id, EventHandler<MouseEvent> handler) {
        // A disabled node receives no mouse events, so for a disabled box the handler is put on
        // its wrapper. Remove with the same id so the lookup reaches the same node.
        Node n = findCheckBoxOrWrapper(id);
        n.addEventHandler(MouseEvent.MOUSE_PRESSED, handler);
    }

    @Override
    public void removeCheckBoxMousePressedEventHandler(String id, EventHandler<MouseEvent> handler) {
        Node n = findCheckBoxOrWrapper(id);
        n.removeEventHandler(MouseEvent.MOUSE_PRESSED, handler);
    }

    @Override
    public void addCheckBoxFocusListener(String id, ChangeListener<Boolean> listener) {
        Node n = findCheckBoxOrWrapper(id);
        n.focusedProperty().addListener(listener);
    }

    @Override
    public void removeCheckBoxFocusListener(String id, ChangeListener<Boolean> listener) {
        Node n = findCheckBoxOrWrapper(id);
        n.focusedProperty().removeListener(listener);
    }

    @Override
    public void addCheckBoxStyleClass(String id, String styleclass) {
        CheckBox cb = findCheckBox(id);
        // Style classes always go on the checkbox itself, never on the wrapper. The style class
        // list keeps duplicates, so adding twice needs two removes.
        cb.getStyleClass().add(styleclass);
    }

    @Override
    public void removeCheckBoxStyleClass(String id, String styleclass) {
        CheckBox cb = findCheckBox(id);
        cb.getStyleClass().remove(styleclass);
    }

    @Override
    public void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
        // invoked on UI thread
        selectDistroComponentsRoot.addEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
    }

    @Override
    public void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler) {
        // invoked on UI thread
        selectDistroComponentsRoot.removeEventHandler(KeyEvent.KEY_PRESSED, eventHandler);
    }

    private CheckBox findCheckBox(String id) {
        // lookup matches a CSS id selector against contentVbox and its descendants and returns the
        // first hit, so ids must be unique. A node of another type with this id causes a
        // ClassCastException.
        CheckBox checkBox = (CheckBox) contentVbox.lookup("#" + id);
        Preconditions.checkState(checkBox != null, "Cannot find checkbox with ID = " + id);
        return checkBox;
    }

    private Node findCheckBoxOrWrapper(String id) {
        CheckBox checkBox = findCheckBox(id);
        // Example: addCheckbox("a", ..., false, ...) disables box "a", so this returns the HBox
        // "a-wrapper", while an enabled box "b" is returned itself.
        if (checkBox.isDisabled()) {
            Node wrapper = contentVbox.lookup("#" + id + "-wrapper");
            Preconditions.checkState(wrapper != null, "Cannot find wrapper for checkbox with ID = " + id);
            return wrapper;
        }

        return checkBox;
    }
}
