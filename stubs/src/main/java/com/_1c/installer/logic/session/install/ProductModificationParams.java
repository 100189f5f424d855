// Stand-in for the installer logic library: one installed product to modify in an installation request.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An installed product whose components are added or removed. A side left null is empty.
 */
public final class ProductModificationParams {
    private final ProductKey key;
    private final Set<ComponentKey> componentsToInstall;
    private final Set<ComponentKey> componentsToUninstall;

    private ProductModificationParams(Builder builder) {
        this.key = builder.key;
        this.componentsToInstall = builder.componentsToInstall;
        this.componentsToUninstall = builder.componentsToUninstall;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public ProductKey getKey() {
        return key;
    }

    public boolean hasComponentsToInstall() {
        return !componentsToInstall.isEmpty();
    }

    @Nonnull
    public Set<ComponentKey> getComponentsToInstall() {
        return componentsToInstall;
    }

    @Nonnull
    public Set<ComponentKey> getComponentsToUninstall() {
        return componentsToUninstall;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("key", key)
            .add("componentsToInstall", componentsToInstall)
            .add("componentsToUninstall", componentsToUninstall)
            .toString();
    }

    /**
     * Builds {@link ProductModificationParams}; the key is required.
     */
    public static final class Builder {
        private ProductKey key;
        private Set<ComponentKey> componentsToInstall = ImmutableSet.of();
        private Set<ComponentKey> componentsToUninstall = ImmutableSet.of();

        private Builder() {
        }

        @Nonnull
        public Builder setKey(ProductKey key) {
            Preconditions.checkArgument(key != null, "key must not be null");
            this.key = key;
            return this;
        }

        @Nonnull
        public Builder setComponentsToInstall(@Nullable Set<ComponentKey> componentsToInstall) {
            this.componentsToInstall =
                componentsToInstall == null ? ImmutableSet.of() : ImmutableSet.copyOf(componentsToInstall);
            return this;
        }

        @Nonnull
        public Builder setComponentsToUninstall(@Nullable Set<ComponentKey> componentsToUninstall) {
            this.componentsToUninstall =
                componentsToUninstall == null ? ImmutableSet.of() : ImmutableSet.copyOf(componentsToUninstall);
            return this;
        }

        @Nonnull
        public ProductModificationParams build() {
            Preconditions.checkState(key != null, "key must be set");
            return new ProductModificationParams(this);
        }
    }
}
