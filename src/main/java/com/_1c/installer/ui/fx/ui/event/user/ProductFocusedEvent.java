/*
 * Immutable event that holds the product info that received focus, with equality, hashing and text
 * based on that one value.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class ProductFocusedEvent {
	private final ProductInfo product;

	public ProductFocusedEvent(ProductInfo product) {
		// A null product throws IllegalArgumentException, so getProduct never returns null.
		Preconditions.checkArgument(product != null, "product must not be null");
		this.product = product;
	}

	@Nonnull
	public ProductInfo getProduct() {
		return product;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ProductFocusedEvent that = (ProductFocusedEvent) o;
		// Delegates to ProductInfo.equals, and only exact ProductFocusedEvent instances can match.
		return Objects.equals(product, that.product);
	}

	@Override
	public int hashCode() {
		return Objects.hash(product);
	}

	@Override
	public String toString() {
		return "ProductFocusedEvent{" +
				"product=" + product +
				'}';
	}

}
