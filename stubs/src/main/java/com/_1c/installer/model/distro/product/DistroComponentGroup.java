// Stand-in for the installer model library: a titled group of a product's components.
package com._1c.installer.model.distro.product;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Components shown together under one title.
 */
public final class DistroComponentGroup {

    private final String id;

    private final String displayName;

    private final List<DistroComponentInfo> components;

    public DistroComponentGroup(@Nonnull String id, @Nonnull String displayName,
            @Nonnull List<DistroComponentInfo> components) {
        this.id = id;
        this.displayName = displayName;
        this.components = ImmutableList.copyOf(components);
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public List<DistroComponentInfo> getComponents() {
        return components;
    }
}
