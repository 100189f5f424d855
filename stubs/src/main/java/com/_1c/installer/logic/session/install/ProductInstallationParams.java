// Stand-in for the installer logic library: one product to install in an installation request.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A distro product to install with its selected components and, optionally, its service user.
 */
public final class ProductInstallationParams {
    private final ProductKey key;
    private final Set<ComponentKey> selectedComponents;
    private final IUserParameters userInfo;

    private ProductInstallationParams(Builder builder) {
        this.key = builder.key;
        this.selectedComponents = builder.selectedComponents;
        this.userInfo = builder.userInfo;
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

    @Nonnull
    public Optional<IUserParameters> getUserInfo() {
        return Optional.ofNullable(userInfo);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("key", key)
            .add("selectedComponents", selectedComponents)
            .add("userInfo", userInfo)
            .toString();
    }

    /**
     * Builds {@link ProductInstallationParams}; the key is required.
     */
    public static final class Builder {
        private ProductKey key;
        private Set<ComponentKey> selectedComponents = ImmutableSet.of();
        private IUserParameters userInfo;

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
        public Builder setUserInfo(@Nullable IUserParameters userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        @Nonnull
        public ProductInstallationParams build() {
            Preconditions.checkState(key != null, "key must be set");
            return new ProductInstallationParams(this);
        }
    }
}
