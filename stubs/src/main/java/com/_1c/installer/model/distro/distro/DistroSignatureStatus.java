// Stand-in for the installer model library: the certificate status of the distro as a whole.
package com._1c.installer.model.distro.distro;

import com._1c.installer.sign.CertificateDescr;
import com._1c.installer.sign.FileSignatureStatus;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The certificate status of the distro descriptor.
 */
public final class DistroSignatureStatus {

    private final FileSignatureStatus status;

    /**
     * @param status the status of the distro descriptor file
     */
    public DistroSignatureStatus(@Nonnull FileSignatureStatus status) {
        Preconditions.checkArgument(status != null, "status must not be null");
        this.status = status;
    }

    @Nonnull
    public String getDistroFileName() {
        return status.getFile();
    }

    public boolean isSigned() {
        return status.isSigned();
    }

    public boolean isCertPathLeadsToTrustedAuthorityCert() {
        return status.isCertPathLeadsToTrustedAuthorityCert();
    }

    public boolean hasDarSignatureWarning() {
        return status.hasSignatureWarning();
    }

    /**
     * @return the certificate path, signer first
     */
    @Nonnull
    public List<CertificateDescr> getCerts() {
        return status.getCerts();
    }
}
