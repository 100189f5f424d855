// Stand-in for the installer logic library: what to measure for the disk consumption.
package com._1c.installer.logic.session.host;

import com.google.common.collect.ImmutableList;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The products home and the components to be added.
 */
public final class DiskConsumptionRequest {

    private final Path productsHome;

    private final List<ProductInstallationDiskParams> installs;

    private DiskConsumptionRequest(Builder builder) {
        this.productsHome = builder.productsHome;
        this.installs = ImmutableList.copyOf(builder.installs);
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the products home asked for, empty for the current one
     */
    @Nonnull
    public Optional<Path> getProductsHome() {
        return Optional.ofNullable(productsHome);
    }

    @Nonnull
    public List<ProductInstallationDiskParams> getInstalls() {
        return installs;
    }

    /**
     * Collects the request.
     */
    public static final class Builder {

        private Path productsHome;

        private final List<ProductInstallationDiskParams> installs = new ArrayList<>();

        private Builder() {
        }

        public Builder setProductsHome(@Nullable Path productsHome) {
            this.productsHome = productsHome;
            return this;
        }

        public Builder requestInstall(@Nonnull ProductInstallationDiskParams params) {
            installs.add(params);
            return this;
        }

        @Nonnull
        public DiskConsumptionRequest build() {
            return new DiskConsumptionRequest(this);
        }
    }
}
