// Stand-in for the installer model library: a component recorded as installed on this machine.
package com._1c.installer.model.installed;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.packaging.model.shared.ComponentKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An installed component as the inventory records it.
 */
public final class InstalledComponentInfo {

    private final ComponentKey key;

    private final String id;

    private final String displayName;

    private final String description;

    private final String groupId;

    private final String groupName;

    private final boolean required;

    private final Set<ComponentKey> dependencies;

    private final long sizeBytes;

    /**
     * @param key the component key
     * @param id the component id within its product
     * @param displayName the name, not empty
     * @param description the description, may be {@code null}
     * @param groupId the group id, {@code null} when ungrouped
     * @param groupName the group title, may be {@code null}
     * @param required whether the component is required
     * @param dependencies the components it needs
     * @param sizeBytes the installed size in bytes
     */
    public InstalledComponentInfo(@Nonnull ComponentKey key, @Nonnull String id, @Nonnull String displayName,
            @Nullable String description, @Nullable String groupId, @Nullable String groupName, boolean required,
            @Nonnull Set<ComponentKey> dependencies, long sizeBytes) {
        Preconditions.checkArgument(key != null && id != null, "key and id must be set");
        Preconditions.checkArgument(displayName != null && !displayName.isEmpty(), "displayName must not be empty");
        this.key = key;
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.groupId = groupId;
        this.groupName = groupName;
        this.required = required;
        this.dependencies = ImmutableSet.copyOf(dependencies);
        this.sizeBytes = sizeBytes;
    }

    @Nonnull
    public ComponentKey getKey() {
        return key;
    }

    /**
     * @return the component id within its product
     */
    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the group title recorded at installation
     */
    @Nullable
    public String getLocalizedGroupName() {
        return groupName;
    }

    public boolean isInGroup() {
        return groupId != null;
    }

    public boolean isUngrouped() {
        return groupId == null;
    }

    public boolean isRequired() {
        return required;
    }

    @Nonnull
    public Set<ComponentKey> getDependencies() {
        return dependencies;
    }

    @Nonnull
    public ByteSize getSize() {
        return ByteSize.ofBytes(sizeBytes);
    }

    /**
     * @return the installed size in bytes
     */
    public long getSizeBytes() {
        return sizeBytes;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
