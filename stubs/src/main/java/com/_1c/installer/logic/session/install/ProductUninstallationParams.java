// Stand-in for the installer logic library: one product to uninstall in an installation request.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * An installed product to uninstall with its installed components.
 */
public final class ProductUninstallationParams {
    private final ProductKey key;
    private final Set<ComponentKey> selectedComponents;

    private ProductUninstallationParams(Builder builder) {
        this.key = builder.key;
        this.selectedComponents = builder.selectedComponents;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public ProductKey getKey() {
        return key;
    }

    @Nonnull
    public Set<ComponentKey> getSelectedComponents() {
        return selectedComponents;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("key", key)
            .add("selectedComponents", selectedComponents)
            .toString();
    }

    /**
     * Builds {@link ProductUninstallationParams}; the key is required.
     */
    public static final class Builder {
        private ProductKey key;
        private Set<ComponentKey> selectedComponents = ImmutableSet.of();

        private Builder() {
        }

        @Nonnull
        public Builder setKey(ProductKey key) {
            Preconditions.checkArgument(key != null, "key must not be null");
            this.key = key;
            return this;
        }

        @Nonnull
        public Builder setSelectedComponents(Set<ComponentKey> selectedComponents) {
            Preconditions.checkArgument(selectedComponents != null, "selectedComponents must not be null");
            this.selectedComponents = ImmutableSet.copyOf(selectedComponents);
            return this;
        }

        @Nonnull
        public ProductUninstallationParams build() {
            Preconditions.checkState(key != null, "key must be set");
            return new ProductUninstallationParams(this);
        }
    }
}
