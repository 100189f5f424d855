/*
 * Immutable event that names the product whose component selection is finished; it carries only
 * the product key.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Данное сообщение отправляется вместо изменения выбора компонентов, пользователь может закрыть окно выбора
 * компонентов.
 */
public final class ComponentsSelectionCompletedEvent {
	private final ProductKey productKey;

	public ComponentsSelectionCompletedEvent(ProductKey productKey) {
		// A null key is rejected with IllegalArgumentException, which backs the non-null getter.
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
		// Comparing exact classes keeps equality symmetric; two events are equal when their
		// product keys are equal, and the hash follows the same key.
		if (o == null || getClass() != o.getClass())
			return false;
		ComponentsSelectionCompletedEvent that = (ComponentsSelectionCompletedEvent) o;
		return Objects.equals(productKey, that.productKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey);
	}

	@Override
	public String toString() {
		return "ComponentsSelectionCompletedEvent{" +
				"productKey=" + productKey +
				'}';
	}

}
