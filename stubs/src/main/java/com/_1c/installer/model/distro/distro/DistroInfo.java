// Stand-in for the installer model library: facts about a distro as a whole.
package com._1c.installer.model.distro.distro;

import javax.annotation.Nonnull;

/**
 * The distro title, its certificate status and its installer component.
 */
public final class DistroInfo {

    private final String title;

    private final DistroSignatureStatus signatureStatus;

    private final InstallerComponent installer;

    public DistroInfo(@Nonnull String title, @Nonnull DistroSignatureStatus signatureStatus,
            @Nonnull InstallerComponent installer) {
        this.title = title;
        this.signatureStatus = signatureStatus;
        this.installer = installer;
    }

    @Nonnull
    public String getTitle() {
        return title;
    }

    @Nonnull
    public DistroSignatureStatus getSignatureStatus() {
        return signatureStatus;
    }

    @Nonnull
    public InstallerComponent getInstaller() {
        return installer;
    }
}
