package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.fxml.FXML;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ProductCardView implements IProductCardView {
	@FXML
	private AnchorPane productCardRoot;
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
	private Hyperlink actionStateHyperlink;
	@FXML
	private Button selectComponentsButton;
	@FXML
	private Button manageUserButton;
	@FXML
	private Button productSignatureButton;
	@FXML
	private Separator productCardFocus;
	@FXML
	private Label minInstallerVersionLabel;
	private ContextMenu actionMenu;
	private List<Node> focusableWidgets;

	@FXML
	public void initialize() {
		focusableWidgets = ImmutableList.of(actionStateHyperlink, selectComponentsButton, manageUserButton,
				productSignatureButton);
		// Built with no items; callers fill it through clearMenu and addMenuItem before showing
		// it.
		actionMenu = ContextMenuFactory.createContextMenu(actionStateHyperlink, Collections.emptyList());
	}

	@Nonnull
	@Override
	public Node getRoot() {
		return productCardRoot;
	}

	@Override
	public void setProductLabelText(String text) {
		productLabel.setText(text);
	}

	@Override
	public void setProductLogoImage(Image image) {
		productLogoImage.setImage(image);
	}

	@Override
	public void setCopyrightText(@Nullable String text) {
		copyrightLabel.setText(text);
	}

	@Override
	public void hideCopyrightLabel() {
		// Removes the label from its container instead of hiding it, so it takes no space; no
		// method here puts it back, and later setCopyrightText calls change text that is not
		// displayed.
		labelsVbox.getChildren().remove(copyrightLabel);
	}

	@Override
	public void setVersionLabelText(String text) {
		versionLabel.setText(text);
	}

	@Override
	public void enableSelection(boolean enable) {
		// A disabled hyperlink receives no mouse or key events, so the click and key-press
		// handlers set below stop firing too.
		actionStateHyperlink.setDisable(!enable);
	}

	@Override
	public void setActionStateHyperlinkOnMouseClicked(EventHandler<? super MouseEvent> value) {
		actionStateHyperlink.setOnMouseClicked(value);
	}

	@Override
	public void showActionMenu() {
		// Side.BOTTOM with zero offsets opens the menu directly under the hyperlink's lower edge.
		actionMenu.show(actionStateHyperlink, Side.BOTTOM, 0, 0);
	}

	@Override
	public void setActionStateHyperlinkOnKeyPressed(EventHandler<? super KeyEvent> eventHandler) {
		actionStateHyperlink.setOnKeyPressed(eventHandler);
	}

	@Override
	public void hideActionMenu() {
		actionMenu.hide();
	}

	@Override
	public void setActionStateVisible(boolean visible) {
		actionStateHyperlink.setVisible(visible);
		// Clearing managed as well as visible lets the card's layout close the gap the hyperlink
		// leaves.
		actionStateHyperlink.setManaged(visible);
	}

	@Override
	public void setSelectComponentsButtonVisible(boolean visible) {
		selectComponentsButton.setManaged(visible);
		selectComponentsButton.setVisible(visible);
	}

	@Override
	public void enableSelectComponentsButton(boolean enable) {
		selectComponentsButton.setDisable(!enable);
	}

	@Override
	public void setSelectComponentButtonAction(EventHandler<ActionEvent> action) {
		selectComponentsButton.setOnAction(action);
	}

	@Override
	public void setManageUserButtonVisible(boolean visible) {
		manageUserButton.setManaged(visible);
		manageUserButton.setVisible(visible);
	}

	@Override
	public void enableManageUserButton(boolean enable) {
		manageUserButton.setDisable(!enable);
	}

	@Override
	public void setManageUserButtonAction(EventHandler<ActionEvent> action) {
		manageUserButton.setOnAction(action);
	}

	@Override
	public void addStyleClass(String styleClass) {
		// The style class list allows duplicates, so adding the same class twice keeps two
		// entries.
		productCardRoot.getStyleClass().add(styleClass);
	}

	@Override
	public void removeStyleClasses(List<String> styleClasses) {
		// removeAll drops every occurrence of each given class, which also undoes duplicated adds;
		// names not present are ignored.
		productCardRoot.getStyleClass().removeAll(styleClasses);

	}

	@Override
	public void setActionStateText(String actionStateText) {
		actionStateHyperlink.setText(actionStateText);
	}

	@Override
	public void clearMenu() {
		actionMenu.getItems().clear();
	}

	@Override
	public void addMenuItem(String label, Runnable action) {
		MenuItem item = new MenuItem(label);
		// The Runnable ignores the ActionEvent, so items cannot see which event fired them.
		item.setOnAction(event -> action.run());
		// Every item gets the same id, so the id is shared by all menu items rather than
		// identifying one.
		item.setId("product-menu-item");
		actionMenu.getItems().add(item);
	}

	@Override
	public void setProductSignatureButtonStyle(String fontSignatureStyle) {
		// Classes accumulate: each call adds another one without removing classes added by earlier
		// calls.
		productSignatureButton.getStyleClass().add(fontSignatureStyle);
	}

	@Override
	public void setProductSignatureButtonTooltipText(String tooltipText) {
		// A new Tooltip is built and installed on every call, with auto-hide turned off.
		Tooltip tooltip = new Tooltip();
		tooltip.setText(tooltipText);
		tooltip.setAutoHide(false);
		Tooltip.install(productSignatureButton, tooltip);
	}

	@Override
	public void setProductSignatureButtonAction(EventHandler<ActionEvent> handler) {
		productSignatureButton.setOnAction(handler);
	}

	@Override
	public void setProductSignatureButtonVisible(boolean visible) {
		productSignatureButton.setManaged(visible);
		productSignatureButton.setVisible(visible);
	}

	@Override
	public void enableProductSignatureButton(boolean enable) {
		productSignatureButton.setDisable(!enable);
	}

	@Override
	public void setProductCardFocusBarVisible(boolean visible) {
		productCardFocus.setVisible(visible);
		productCardFocus.setManaged(visible);
	}

	@Override
	public void disable() {
		// Disabling the root disables every descendant control; nothing in this class enables it
		// again.
		productCardRoot.setDisable(true);
	}

	@Override
	public void setMinInstallerVersionLabel(String text) {
		minInstallerVersionLabel.setText(text);
	}

	@Override
	public void setMinInstallerVersionLabelVisible(boolean visible) {
		// Unlike the other visibility setters this one leaves managed untouched, so the hidden
		// label still reserves its layout space.
		minInstallerVersionLabel.setVisible(visible);
	}

	@Override
	public Collection<Node> getFocusableWidgets() {
		return focusableWidgets;
	}

	@Override
	public <T extends Event> void addRootEventHandler(EventType<T> eventType, EventHandler<? super T> eventHandler) {
		// addEventHandler lets several handlers for one event type coexist; removeRootEventHandler
		// only detaches a handler when given the same instance.
		productCardRoot.addEventHandler(eventType, eventHandler);
	}

	@Override
	public <T extends Event> void removeRootEventHandler(EventType<T> eventType,
			EventHandler<? super T> eventHandler) {
		productCardRoot.removeEventHandler(eventType, eventHandler);
	}

	@Override
	public void requestActionStateHyperlinkFocus() {
		actionStateHyperlink.requestFocus();
	}

	@Override
	public boolean isActionMenuVisible() {
		return actionMenu.isShowing();
	}

}
