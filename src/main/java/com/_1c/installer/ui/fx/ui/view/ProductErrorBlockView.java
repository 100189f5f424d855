/*
 * Controls an error block: a details link whose action is set from outside, a titled pane that can
 * be expanded or queried, and a read-only text area holding the error text, which can be made to
 * grow with its content.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;

import javax.annotation.Nonnull;

public class ProductErrorBlockView implements IProductErrorBlockView {
	@FXML
	private GridPane productErrorBlockViewRoot;
	@FXML
	private Hyperlink detailsLink;
	@FXML
	private TitledPane detailsTitledPane;
	@FXML
	private TextArea errorTextArea;

	@FXML
	public void initialize() {
		ContextMenuFactory.installReadonlyTextContextMenu(errorTextArea);
	}

	@Nonnull
	@Override
	public Node getRoot() {
		return productErrorBlockViewRoot;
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
		return detailsTitledPane.isExpanded();
	}

	@Override
	public void setTextAreaAutoResizeble() {
		// The skin's inner text node exists only once the area is in a scene, so setup waits for a
		// non-null scene; calling this after the area is already shown does nothing until the
		// scene changes.
		errorTextArea.sceneProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				errorTextArea.applyCss();
				Node textNode = errorTextArea.lookup(".text");
				// Height is font size plus the text node's height and is recomputed whenever those
				// bounds change; a 12-point font with 48 pixels of text gives 60.
				errorTextArea.prefHeightProperty()
						.bind(Bindings.createDoubleBinding(() -> errorTextArea.getFont().getSize()
								+ textNode.getBoundsInLocal().getHeight(), textNode.boundsInLocalProperty()));

				textNode.boundsInLocalProperty().addListener((o, boundsBefore, boundsAfter) -> {
					ScrollBar verticalScrollBar = (ScrollBar) errorTextArea.lookup(".scroll-bar:vertical");
					verticalScrollBar.setDisable(true);
					errorTextArea.getParent().requestLayout();
				});
			}
		});
	}

	@Override
	public void setErrorText(String text) {
		errorTextArea.setText(text);
	}

}
