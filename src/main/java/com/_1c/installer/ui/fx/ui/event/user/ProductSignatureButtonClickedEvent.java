/*
 * Immutable event raised with the key of the product whose signature button was pressed; that key
 * alone drives equality, hashing and text.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Нажатие на кнопку отображения подписи продукта
 */
public final class ProductSignatureButtonClickedEvent {
	private final ProductKey productKey;

	public ProductSignatureButtonClickedEvent(ProductKey productKey) {
		// A null key throws IllegalArgumentException, so getProductKey always has a non-null
		// value.
		Preconditions.checkArgument(productKey != null, "productKey must not be null");
		this.productKey = productKey;
	}

	@Nonnull
	public ProductKey getProductKey() {
		return productKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The getClass comparison keeps equality exact, so other key-carrying events never match
		// this one.
		if (o == null || getClass() != o.getClass())
			return false;
		ProductSignatureButtonClickedEvent that = (ProductSignatureButtonClickedEvent) o;
		return Objects.equals(productKey, that.productKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey);
	}

	@Override
	public String toString() {
		return "ProductSignatureButtonClickedEvent{" +
				"productKey=" + productKey +
				'}';
	}
}
