/*
 * Fills a scrolling vertical list in call order: titles and product card roots are appended to one
 * box, so sections appear exactly as added.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class ProductListView implements IProductListView {
	@FXML
	private ScrollPane productListRoot;
	@FXML
	private VBox contentVbox;

	@Nonnull
	@Override
	public Node getRoot() {
		return productListRoot;
	}

	@Override
	public void addListTitle(String title) {
		Label titleLabel = new Label(title);
		// Gives titles a style class distinct from the cards.
		titleLabel.getStyleClass().add("title-label");
		contentVbox.getChildren().add(titleLabel);
	}

	@Override
	public void addProductCard(IProductCardView productCardView) {
		contentVbox.getChildren().add(productCardView.getRoot());
	}
}
