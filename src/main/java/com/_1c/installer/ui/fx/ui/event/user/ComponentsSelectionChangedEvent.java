/*
 * Immutable event for a product's component selection, holding separate sets of components chosen
 * to install and to uninstall. The shorter constructors chain into the full one and fill any
 * omitted set with an empty one. The stored sets are immutable copies. isSelectionChanged reports
 * whether either set has anything in it.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

public final class ComponentsSelectionChangedEvent {

	private final ProductKey productKey;
	private final Set<ComponentKey> selectedToInstallComponents;
	private final Set<ComponentKey> selectedToUninstallComponents;

	public ComponentsSelectionChangedEvent(ProductKey productKey,
										   Set<ComponentKey> selectedToInstallComponents,
										   Set<ComponentKey> selectedToUninstallComponents) {
		// Each argument must be non-null or IllegalArgumentException is thrown; elements are not
		// checked here, but ImmutableSet.copyOf throws NullPointerException on a null element.
		Preconditions.checkArgument(productKey != null, "productKey must not be null");
		Preconditions.checkArgument(selectedToInstallComponents != null, "selectedToInstallComponents must not be null");
		Preconditions.checkArgument(selectedToUninstallComponents != null, "selectedToUninstallComponents must not be null");

		this.productKey = productKey;
		// Because the sets are copied, later edits to the caller's sets do not reach the event,
		// and the getters hand out sets that reject modification.
		this.selectedToInstallComponents = ImmutableSet.copyOf(selectedToInstallComponents);
		this.selectedToUninstallComponents = ImmutableSet.copyOf(selectedToUninstallComponents);
	}

	public ComponentsSelectionChangedEvent(ProductKey productKey,
										   Set<ComponentKey> selectedToInstallComponents) {

		// Install-only selection, so the uninstall set is empty.
		this(productKey, selectedToInstallComponents, Collections.emptySet());
	}

	public ComponentsSelectionChangedEvent(ProductKey productKey) {

		// With both sets empty, isSelectionChanged returns false.
		this(productKey, Collections.emptySet(), Collections.emptySet());
	}

	public ProductKey getProductKey() {
		return productKey;
	}

	@Nonnull
	public Set<ComponentKey> getSelectedToInstallComponents() {
		return selectedToInstallComponents;
	}

	@Nonnull
	public Set<ComponentKey> getSelectedToUninstallComponents() {
		return selectedToUninstallComponents;
	}

	public boolean isSelectionChanged() {
		// True if either set is non-empty: one install key and no uninstall keys gives true, while
		// the productKey-only constructor gives false.
		return !this.selectedToInstallComponents.isEmpty() || !this.selectedToUninstallComponents.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ComponentsSelectionChangedEvent that = (ComponentsSelectionChangedEvent) o;
		// Set equality ignores order, so the same keys copied from differently ordered sets still
		// compare equal.
		return Objects.equals(productKey, that.productKey) &&
				Objects.equals(selectedToInstallComponents, that.selectedToInstallComponents) &&
				Objects.equals(selectedToUninstallComponents, that.selectedToUninstallComponents);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey, selectedToInstallComponents, selectedToUninstallComponents);
	}

	@Override
	public String toString() {
		return "ComponentsSelectedEvent{" +
				"productKey=" + productKey +
				", selectedToInstallComponents=" + selectedToInstallComponents +
				", selectedToUninstallComponents=" + selectedToUninstallComponents +
				'}';
	}
}
