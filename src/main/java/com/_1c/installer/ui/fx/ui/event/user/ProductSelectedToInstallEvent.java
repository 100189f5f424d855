/*
 * Immutable event that names, by product key, a product chosen for installation; equality and
 * hashing use only that key.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class ProductSelectedToInstallEvent {
	private final ProductKey productKey;

	public ProductSelectedToInstallEvent(ProductKey productKey) {

		// Rejects a null key with IllegalArgumentException, which lets getProductKey be declared
		// non-null.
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
		// Exact class comparison means this event never equals the uninstall-side event, even when
		// both hold the same key.
		if (o == null || getClass() != o.getClass())
			return false;
		ProductSelectedToInstallEvent that = (ProductSelectedToInstallEvent) o;
		return Objects.equals(productKey, that.productKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey);
	}

	@Override
	public String toString() {
		return "ProductSelectedToInstallEvent{" +
				"productKey=" + productKey +
				'}';
	}

}
