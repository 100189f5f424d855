/*
 * Immutable event that carries the key of a product whose uninstall selection was withdrawn; the
 * key alone drives equality, hashing and text.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Разиспользуется при установке продукта если пользователь решил, что "снял выделение" для удаления.
 */
public final class ProductUnselectedToUninstallEvent {
	private final ProductKey productKey;

	public ProductUnselectedToUninstallEvent(ProductKey productKey) {
		// Passing null throws IllegalArgumentException, which backs the non-null contract of
		// getProductKey.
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
		if (o == null || getClass() != o.getClass())
			return false;
		ProductUnselectedToUninstallEvent that = (ProductUnselectedToUninstallEvent) o;
		// A match needs the exact same class and equal keys, so a ProductSelectedToUninstallEvent
		// with the same key stays unequal.
		return Objects.equals(productKey, that.productKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey);
	}

	@Override
	public String toString() {
		return "ProductUnselectedToUninstallEvent{" +
				"productKey=" + productKey +
				'}';
	}
}
