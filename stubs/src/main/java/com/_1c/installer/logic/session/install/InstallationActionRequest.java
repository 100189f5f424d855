// Stand-in for the installer logic library: what one installation run installs, uninstalls and modifies.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The products of one run in the order given, an optional new products home and the warnings the
 * user has confirmed.
 */
public final class InstallationActionRequest {
    private final Path productsHome;
    private final Set<ProductInstallationParams> productsToInstall;
    private final Set<ProductUninstallationParams> productsToUninstall;
    private final Set<ProductModificationParams> productsToModify;
    private final Set<Path> directoriesToDelete;
    private final boolean ignoreSignatureWarnings;
    private final boolean ignoreHardwareChecks;

    private InstallationActionRequest(Builder builder) {
        this.productsHome = builder.productsHome;
        this.productsToInstall = builder.productsToInstall.build();
        this.productsToUninstall = builder.productsToUninstall.build();
        this.productsToModify = builder.productsToModify.build();
        this.directoriesToDelete = builder.directoriesToDelete;
        this.ignoreSignatureWarnings = builder.ignoreSignatureWarnings;
        this.ignoreHardwareChecks = builder.ignoreHardwareChecks;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public boolean plannedToInstall(ProductKey key) {
        return productsToInstall.stream().anyMatch(p -> p.getKey().equals(key));
    }

    public boolean plannedToUninstall(ProductKey key) {
        return productsToUninstall.stream().anyMatch(p -> p.getKey().equals(key));
    }

    public boolean plannedToModify(ProductKey key) {
        return productsToModify.stream().anyMatch(p -> p.getKey().equals(key));
    }

    /**
     * The products home the user chose, empty to keep the current one.
     */
    @Nonnull
    public Optional<Path> getProductsHome() {
        return Optional.ofNullable(productsHome);
    }

    @Nonnull
    public Set<ProductInstallationParams> getProductsToInstall() {
        return productsToInstall;
    }

    @Nonnull
    public Set<ProductUninstallationParams> getProductsToUninstall() {
        return productsToUninstall;
    }

    @Nonnull
    public Set<ProductModificationParams> getProductsToModify() {
        return productsToModify;
    }

    /**
     * Folders the user allowed to delete before installing into them.
     */
    @Nonnull
    public Set<Path> getDirectoriesToDelete() {
        return directoriesToDelete;
    }

    public boolean isIgnoreSignatureWarnings() {
        return ignoreSignatureWarnings;
    }

    public boolean isIgnoreHardwareChecks() {
        return ignoreHardwareChecks;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("productsHome", productsHome)
            .add("install", productsToInstall)
            .add("uninstall", productsToUninstall)
            .add("modify", productsToModify)
            .add("directoriesToDelete", directoriesToDelete)
            .add("ignoreSignatureWarnings", ignoreSignatureWarnings)
            .add("ignoreHardwareChecks", ignoreHardwareChecks)
            .toString();
    }

    /**
     * Builds {@link InstallationActionRequest}; products keep the order they were requested in.
     */
    public static final class Builder {
        private Path productsHome;
        private final ImmutableSet.Builder<ProductInstallationParams> productsToInstall = ImmutableSet.builder();
        private final ImmutableSet.Builder<ProductUninstallationParams> productsToUninstall = ImmutableSet.builder();
        private final ImmutableSet.Builder<ProductModificationParams> productsToModify = ImmutableSet.builder();
        private Set<Path> directoriesToDelete = ImmutableSet.of();
        private boolean ignoreSignatureWarnings;
        private boolean ignoreHardwareChecks;

        private Builder() {
        }

        @Nonnull
        public Builder changeProductsHome(Path productsHome) {
            Preconditions.checkArgument(productsHome != null, "productsHome must not be null");
            this.productsHome = productsHome;
            return this;
        }

        @Nonnull
        public Builder requestInstall(ProductInstallationParams params) {
            Preconditions.checkArgument(params != null, "params must not be null");
            productsToInstall.add(params);
            return this;
        }

        @Nonnull
        public Builder requestUninstall(ProductUninstallationParams params) {
            Preconditions.checkArgument(params != null, "params must not be null");
            productsToUninstall.add(params);
            return this;
        }

        @Nonnull
        public Builder requestModify(ProductModificationParams params) {
            Preconditions.checkArgument(params != null, "params must not be null");
            productsToModify.add(params);
            return this;
        }

        @Nonnull
        public Builder confirmDirectoriesDeletion(Set<Path> directories) {
            Preconditions.checkArgument(directories != null, "directories must not be null");
            this.directoriesToDelete = ImmutableSet.copyOf(directories);
            return this;
        }

        @Nonnull
        public Builder setIgnoreSignatureWarnings(boolean ignoreSignatureWarnings) {
            this.ignoreSignatureWarnings = ignoreSignatureWarnings;
            return this;
        }

        @Nonnull
        public Builder setIgnoreHardwareChecks(boolean ignoreHardwareChecks) {
            this.ignoreHardwareChecks = ignoreHardwareChecks;
            return this;
        }

        @Nonnull
        public InstallationActionRequest build() {
            return new InstallationActionRequest(this);
        }
    }
}
