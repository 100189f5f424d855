// Stand-in for the installer model library: the installer program that a distro carries.
package com._1c.installer.model.distro.distro;

import com._1c.installer.sign.FileSignatureStatus;

import javax.annotation.Nonnull;

/**
 * The installer component of the distro.
 */
public final class InstallerComponent {

    private final String displayName;

    private final FileSignatureStatus carSignatureStatus;

    public InstallerComponent(@Nonnull String displayName, @Nonnull FileSignatureStatus carSignatureStatus) {
        this.displayName = displayName;
        this.carSignatureStatus = carSignatureStatus;
    }

    @Nonnull
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public FileSignatureStatus getCarSignatureStatus() {
        return carSignatureStatus;
    }
}
