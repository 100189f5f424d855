// Stand-in for the installer signature library: the result of checking a file's signature.
package com._1c.installer.sign;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Whether a file is signed and with which certificate path.
 */
public final class FileSignatureStatus {

    private final String file;

    private final boolean signed;

    private final boolean certPathLeadsToTrustedAuthorityCert;

    private final List<CertificateDescr> certs;

    /**
     * @param file the file name or path, not {@code null}
     * @param signed whether the file is signed
     * @param certPathLeadsToTrustedAuthorityCert whether the certificate path ends at a trusted authority
     * @param certs the certificate path, the signer first, not {@code null}
     */
    public FileSignatureStatus(@Nonnull String file, boolean signed, boolean certPathLeadsToTrustedAuthorityCert,
            @Nonnull List<CertificateDescr> certs) {
        Preconditions.checkArgument(file != null, "file must not be null");
        Preconditions.checkArgument(certs != null, "certs must not be null");
        this.file = file;
        this.signed = signed;
        this.certPathLeadsToTrustedAuthorityCert = certPathLeadsToTrustedAuthorityCert;
        this.certs = ImmutableList.copyOf(certs);
    }

    /**
     * @return the file name or path
     */
    @Nonnull
    public String getFile() {
        return file;
    }

    /**
     * @return whether the file is signed
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * @return whether the certificate path ends at a trusted authority
     */
    public boolean isCertPathLeadsToTrustedAuthorityCert() {
        return certPathLeadsToTrustedAuthorityCert;
    }

    /**
     * @return the certificate path, the signer first
     */
    @Nonnull
    public List<CertificateDescr> getCerts() {
        return certs;
    }

    /**
     * @return whether the file is unsigned, has no certificates, has an untrusted path or a
     *         certificate outside its validity period
     */
    public boolean hasSignatureWarning() {
        return !signed || certs.isEmpty() || !certPathLeadsToTrustedAuthorityCert
                || certs.stream().anyMatch(cert -> !cert.isActual());
    }
}
