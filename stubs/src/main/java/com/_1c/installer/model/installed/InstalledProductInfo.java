// Stand-in for the installer model library: a product recorded as installed on this machine.
package com._1c.installer.model.installed;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An installed product as the inventory records it.
 */
public final class InstalledProductInfo {

    private final ProductKey key;

    private final String displayName;

    private final String description;

    private final String vendor;

    private final CopyrightPeriod copyrightPeriod;

    private final String logoImagePath;

    private final SemanticVersion installerVersion;

    /**
     * @param key the product key
     * @param displayName the name, not empty
     * @param description the description, may be {@code null}
     * @param vendor the vendor, may be {@code null}
     * @param copyrightPeriod the copyright years
     * @param logoImagePath the logo path relative to the product's inventory folder, may be {@code null}
     * @param installerVersion the version of the installer that installed the product
     */
    public InstalledProductInfo(@Nonnull ProductKey key, @Nonnull String displayName, @Nullable String description,
            @Nullable String vendor, @Nonnull CopyrightPeriod copyrightPeriod, @Nullable String logoImagePath,
            @Nonnull SemanticVersion installerVersion) {
        Preconditions.checkArgument(key != null && copyrightPeriod != null && installerVersion != null,
                "key, copyright and installer version must be set");
        Preconditions.checkArgument(displayName != null && !displayName.isEmpty(), "displayName must not be empty");
        this.key = key;
        this.displayName = displayName;
        this.description = description;
        this.vendor = vendor;
        this.copyrightPeriod = copyrightPeriod;
        this.logoImagePath = logoImagePath;
        this.installerVersion = installerVersion;
    }

    @Nonnull
    public ProductKey getKey() {
        return key;
    }

    @Nonnull
    public String getId() {
        return key.getId();
    }

    @Nonnull
    public SemanticVersion getVersion() {
        return key.getVersion();
    }

    @Nonnull
    public Architecture getArchitecture() {
        return key.getArchitecture();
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
    public String getVendor() {
        return vendor;
    }

    @Nonnull
    public CopyrightPeriod getCopyrightPeriod() {
        return copyrightPeriod;
    }

    @Nullable
    public String getLogoImagePath() {
        return logoImagePath;
    }

    /**
     * @return the version of the installer that installed the product
     */
    @Nonnull
    public SemanticVersion getInstallerVersion() {
        return installerVersion;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
