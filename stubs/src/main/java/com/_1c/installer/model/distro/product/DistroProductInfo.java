// Stand-in for the installer model library: a product as the distro describes it.
package com._1c.installer.model.distro.product;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.sign.FileSignatureStatus;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A product of the distro with its components, groups, links, default user and certificate status.
 */
public final class DistroProductInfo {

    private final Builder b;

    private final List<DistroComponentInfo> ungrouped;

    private final List<DistroComponentGroup> groups;

    private final Map<ComponentKey, DistroComponentInfo> components = new LinkedHashMap<>();

    private DistroProductInfo(Builder b) {
        Preconditions.checkArgument(b.productKey != null, "productKey must be set");
        Preconditions.checkArgument(b.displayName != null && !b.displayName.isEmpty(), "displayName must be set");
        Preconditions.checkArgument(b.copyrightPeriod != null && b.installerVersion != null
                && b.parSignatureStatus != null, "copyright, installer version and signature status must be set");
        this.b = b;
        this.ungrouped = ImmutableList.copyOf(b.ungrouped);
        this.groups = ImmutableList.copyOf(b.groups);
        ungrouped.forEach(c -> components.put(c.getComponentKey(), c));
        groups.forEach(g -> g.getComponents().forEach(c -> components.put(c.getComponentKey(), c)));
    }

    /**
     * @return a new builder
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public ProductKey getProductKey() {
        return b.productKey;
    }

    @Nonnull
    public String getDisplayName() {
        return b.displayName;
    }

    @Nullable
    public String getDescription() {
        return b.description;
    }

    @Nullable
    public String getVendor() {
        return b.vendor;
    }

    @Nonnull
    public CopyrightPeriod getCopyrightPeriod() {
        return b.copyrightPeriod;
    }

    /**
     * @return the logo path relative to the distro folder, {@code null} when there is none
     */
    @Nullable
    public String getLogoImagePath() {
        return b.logoImagePath;
    }

    /**
     * @return the lowest installer version that can install the product
     */
    @Nonnull
    public SemanticVersion getInstallerVersion() {
        return b.installerVersion;
    }

    /**
     * @param installerVersion the version of the running installer
     * @return whether that installer can install the product
     */
    public boolean canBeInstalled(@Nonnull SemanticVersion installerVersion) {
        return installerVersion.compareTo(b.installerVersion) >= 0;
    }

    public boolean isInstallByDefault() {
        return b.installByDefault;
    }

    public boolean isSelectableComponents() {
        return b.selectableComponents;
    }

    /**
     * @return whether the product has a service user the user may edit
     */
    public boolean canManageUser() {
        return b.defaultUser != null;
    }

    /**
     * @return the default service user (of the running OS type), {@code null} when there is none
     */
    @Nullable
    public IDefaultProductUserInfo getDefaultUser() {
        return b.defaultUser;
    }

    @Nonnull
    public FileSignatureStatus getParSignatureStatus() {
        return b.parSignatureStatus;
    }

    /**
     * @return whether the product's own certificate or one of its components' has a warning
     */
    public boolean hasSignatureWarning() {
        return b.parSignatureStatus.hasSignatureWarning()
                || components.values().stream().anyMatch(c -> c.getCarSignatureStatus().hasSignatureWarning());
    }

    /**
     * @return the least physical memory in bytes the product needs, 0 when it sets none
     */
    public long getMinimumMemory() {
        return b.minimumMemory;
    }

    @Nonnull
    public List<DistroLinkInfo> getLinks() {
        return b.links;
    }

    @Nonnull
    public List<DistroComponentInfo> getUngroupedComponents() {
        return ungrouped;
    }

    @Nonnull
    public List<DistroComponentGroup> getComponentGroups() {
        return groups;
    }

    /**
     * @return ungrouped components first, then those of each group
     */
    @Nonnull
    public List<DistroComponentInfo> getAllComponents() {
        return ImmutableList.copyOf(components.values());
    }

    /**
     * @param key a component key of this product
     * @return the component
     */
    @Nonnull
    public DistroComponentInfo getComponent(@Nonnull ComponentKey key) {
        DistroComponentInfo component = components.get(key);
        Preconditions.checkArgument(component != null, "no component %s in %s", key, b.productKey);
        return component;
    }

    /**
     * @param groupId a group id
     * @return the group, an empty one titled with the id when the product has none such
     */
    @Nonnull
    public DistroComponentGroup getComponentGroup(@Nonnull String groupId) {
        return groups.stream()
                .filter(g -> g.getId().equals(groupId))
                .findFirst()
                .orElseGet(() -> new DistroComponentGroup(groupId, groupId, List.of()));
    }

    /**
     * @return the components selected when the product is selected, with all their dependencies
     */
    @Nonnull
    public Set<ComponentKey> getInstalledByDefaultComponentKeys() {
        Set<ComponentKey> result = new LinkedHashSet<>();
        components.values().stream()
                .filter(c -> c.isRequired() || c.isInstalledByDefault())
                .forEach(c -> {
                    result.add(c.getComponentKey());
                    result.addAll(findAllDependencies(c.getComponentKey()));
                });
        return result;
    }

    /**
     * @return every component the given one needs, directly or through others
     */
    @Nonnull
    public Set<ComponentKey> findAllDependencies(@Nonnull ComponentKey key) {
        return closure(key, k -> components.containsKey(k) ? components.get(k).getDependencies() : Set.of());
    }

    /**
     * @return every component that needs the given one, directly or through others
     */
    @Nonnull
    public Set<ComponentKey> findAllParents(@Nonnull ComponentKey key) {
        return closure(key, k -> {
            Set<ComponentKey> parents = new LinkedHashSet<>();
            components.values().stream()
                    .filter(c -> c.getDependencies().contains(k))
                    .forEach(c -> parents.add(c.getComponentKey()));
            return parents;
        });
    }

    private static Set<ComponentKey> closure(ComponentKey start, Function<ComponentKey, Set<ComponentKey>> next) {
        Set<ComponentKey> result = new LinkedHashSet<>();
        Deque<ComponentKey> queue = new ArrayDeque<>(next.apply(start));
        while (!queue.isEmpty()) {
            ComponentKey key = queue.poll();
            if (!key.equals(start) && result.add(key)) {
                queue.addAll(next.apply(key));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return b.productKey.toString();
    }

    /**
     * Collects the product data.
     */
    public static final class Builder {

        private ProductKey productKey;

        private String displayName;

        private String description;

        private String vendor;

        private CopyrightPeriod copyrightPeriod;

        private String logoImagePath;

        private SemanticVersion installerVersion;

        private boolean installByDefault;

        private boolean selectableComponents;

        private IDefaultProductUserInfo defaultUser;

        private FileSignatureStatus parSignatureStatus;

        private long minimumMemory;

        private List<DistroLinkInfo> links = List.of();

        private final List<DistroComponentInfo> ungrouped = new ArrayList<>();

        private final List<DistroComponentGroup> groups = new ArrayList<>();

        private Builder() {
        }

        public Builder setProductKey(@Nonnull ProductKey productKey) {
            this.productKey = productKey;
            return this;
        }

        public Builder setDisplayName(@Nonnull String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setDescription(@Nullable String description) {
            this.description = description;
            return this;
        }

        public Builder setVendor(@Nullable String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder setCopyrightPeriod(@Nonnull CopyrightPeriod copyrightPeriod) {
            this.copyrightPeriod = copyrightPeriod;
            return this;
        }

        public Builder setLogoImagePath(@Nullable String logoImagePath) {
            this.logoImagePath = logoImagePath;
            return this;
        }

        public Builder setInstallerVersion(@Nonnull SemanticVersion installerVersion) {
            this.installerVersion = installerVersion;
            return this;
        }

        public Builder setInstallByDefault(boolean installByDefault) {
            this.installByDefault = installByDefault;
            return this;
        }

        public Builder setSelectableComponents(boolean selectableComponents) {
            this.selectableComponents = selectableComponents;
            return this;
        }

        public Builder setDefaultUser(@Nullable IDefaultProductUserInfo defaultUser) {
            this.defaultUser = defaultUser;
            return this;
        }

        public Builder setParSignatureStatus(@Nonnull FileSignatureStatus parSignatureStatus) {
            this.parSignatureStatus = parSignatureStatus;
            return this;
        }

        public Builder setMinimumMemory(long minimumMemory) {
            this.minimumMemory = minimumMemory;
            return this;
        }

        public Builder setLinks(@Nonnull List<DistroLinkInfo> links) {
            this.links = ImmutableList.copyOf(links);
            return this;
        }

        public Builder addUngroupedComponent(@Nonnull DistroComponentInfo component) {
            ungrouped.add(component);
            return this;
        }

        public Builder addComponentGroup(@Nonnull DistroComponentGroup group) {
            groups.add(group);
            return this;
        }

        @Nonnull
        public DistroProductInfo build() {
            return new DistroProductInfo(this);
        }
    }
}
