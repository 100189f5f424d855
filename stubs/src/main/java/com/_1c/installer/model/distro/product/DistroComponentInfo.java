// Stand-in for the installer model library: a component of a product in the distro.
package com._1c.installer.model.distro.product;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.installer.model.distro.component.ComponentInfo;
import com._1c.installer.sign.FileSignatureStatus;
import com._1c.packaging.model.shared.ComponentKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A component as the distro describes it, with the folder of its payload files.
 */
public final class DistroComponentInfo implements ComponentInfo {

    private final ComponentKey componentKey;

    private final String id;

    private final String displayName;

    private final String description;

    private final String groupId;

    private final boolean required;

    private final boolean installedByDefault;

    private final boolean uninterruptible;

    private final Set<ComponentKey> dependencies;

    private final List<DistroLinkInfo> links;

    private final Path payloadFolder;

    private final long sizeBytes;

    private final FileSignatureStatus carSignatureStatus;

    /**
     * @param componentKey the key
     * @param id the component id within its product (also the name of its installation folder)
     * @param displayName the name, not empty
     * @param description the description, may be {@code null}
     * @param groupId the id of its group, {@code null} when ungrouped
     * @param required whether the component is always installed with the product
     * @param installedByDefault whether it is selected when the product is selected
     * @param uninterruptible whether its installation step cannot be cancelled
     * @param dependencies the components of the same product it needs
     * @param links the links it declares
     * @param payloadFolder the distro folder of its payload files
     * @param sizeBytes the payload size in bytes
     * @param carSignatureStatus the status of its certificate
     */
    public DistroComponentInfo(@Nonnull ComponentKey componentKey, @Nonnull String id, @Nonnull String displayName,
            @Nullable String description, @Nullable String groupId, boolean required, boolean installedByDefault,
            boolean uninterruptible, @Nonnull Set<ComponentKey> dependencies, @Nonnull List<DistroLinkInfo> links,
            @Nonnull Path payloadFolder, long sizeBytes, @Nonnull FileSignatureStatus carSignatureStatus) {
        Preconditions.checkArgument(componentKey != null && id != null, "componentKey and id must be set");
        Preconditions.checkArgument(displayName != null && !displayName.isEmpty(), "displayName must not be empty");
        Preconditions.checkArgument(payloadFolder != null && carSignatureStatus != null,
                "payloadFolder and carSignatureStatus must be set");
        this.componentKey = componentKey;
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.groupId = groupId;
        this.required = required;
        this.installedByDefault = installedByDefault;
        this.uninterruptible = uninterruptible;
        this.dependencies = ImmutableSet.copyOf(dependencies);
        this.links = ImmutableList.copyOf(links);
        this.payloadFolder = payloadFolder;
        this.sizeBytes = sizeBytes;
        this.carSignatureStatus = carSignatureStatus;
    }

    @Override
    @Nonnull
    public ComponentKey getComponentKey() {
        return componentKey;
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

    /**
     * @return the group id, {@code null} when ungrouped
     */
    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isInstalledByDefault() {
        return installedByDefault;
    }

    /**
     * @return whether the installation step of this component cannot be cancelled
     */
    public boolean isUninterruptible() {
        return uninterruptible;
    }

    @Nonnull
    public Set<ComponentKey> getDependencies() {
        return dependencies;
    }

    @Nonnull
    public List<DistroLinkInfo> getLinks() {
        return links;
    }

    /**
     * @return the distro folder whose files are copied on installation
     */
    @Nonnull
    public Path getPayloadFolder() {
        return payloadFolder;
    }

    @Nonnull
    public ByteSize getSize() {
        return ByteSize.ofBytes(sizeBytes);
    }

    /**
     * @return the payload size in bytes
     */
    public long getSizeBytes() {
        return sizeBytes;
    }

    @Nonnull
    public FileSignatureStatus getCarSignatureStatus() {
        return carSignatureStatus;
    }

    @Override
    public String toString() {
        return componentKey.toString();
    }
}
