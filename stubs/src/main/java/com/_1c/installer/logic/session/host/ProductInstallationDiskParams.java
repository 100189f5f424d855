// Stand-in for the installer logic library: the components of one product to measure.
package com._1c.installer.logic.session.host;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A product and the components an installation adds to it.
 */
public final class ProductInstallationDiskParams {

    private final ProductKey key;

    private final Set<ComponentKey> selectedComponents;

    private ProductInstallationDiskParams(Builder builder) {
        Preconditions.checkArgument(builder.key != null, "key must be set");
        this.key = builder.key;
        this.selectedComponents = ImmutableSet.copyOf(builder.selectedComponents);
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

    /**
     * Collects the parameters.
     */
    public static final class Builder {

        private ProductKey key;

        private Set<ComponentKey> selectedComponents = Set.of();

        private Builder() {
        }

        public Builder setKey(@Nonnull ProductKey key) {
            this.key = key;
            return this;
        }

        public Builder setSelectedComponents(@Nonnull Set<ComponentKey> selectedComponents) {
            this.selectedComponents = selectedComponents;
            return this;
        }

        @Nonnull
        public ProductInstallationDiskParams build() {
            return new ProductInstallationDiskParams(this);
        }
    }
}
