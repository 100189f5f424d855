// Stand-in for the packaging model library: the identity of a product.
package com._1c.packaging.model.shared;

import com._1c.chassis.gears.versions.SemanticVersion;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Identifies a product by id, version, operating system and architecture.
 */
public final class ProductKey {

    private final String id;

    private final SemanticVersion version;

    private final OsType osType;

    private final Architecture architecture;

    /**
     * @param id the product id, not empty
     * @param version the product version, not {@code null}
     * @param osType the operating system, not {@code null}
     * @param architecture the architecture, not {@code null}
     */
    public ProductKey(@Nonnull String id, @Nonnull SemanticVersion version, @Nonnull OsType osType,
            @Nonnull Architecture architecture) {
        Preconditions.checkArgument(id != null && !id.isEmpty(), "id must not be empty");
        Preconditions.checkArgument(version != null, "version must not be null");
        Preconditions.checkArgument(osType != null, "osType must not be null");
        Preconditions.checkArgument(architecture != null, "architecture must not be null");
        this.id = id;
        this.version = version;
        this.osType = osType;
        this.architecture = architecture;
    }

    /**
     * @return the product id
     */
    @Nonnull
    public String getId() {
        return id;
    }

    /**
     * @return the product version
     */
    @Nonnull
    public SemanticVersion getVersion() {
        return version;
    }

    /**
     * @return the architecture
     */
    @Nonnull
    public Architecture getArchitecture() {
        return architecture;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ProductKey)) {
            return false;
        }
        ProductKey other = (ProductKey) obj;
        return id.equals(other.id) && version.equals(other.version) && osType == other.osType
                && architecture == other.architecture;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, version, osType, architecture);
    }

    @Override
    public String toString() {
        return id + ":" + version + ":" + osType + ":" + architecture;
    }
}
