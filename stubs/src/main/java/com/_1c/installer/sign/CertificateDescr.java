// Stand-in for the installer signature library: a certificate of a signature's certificate path.
package com._1c.installer.sign;

import com.google.common.base.Preconditions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Describes one X.509 certificate of a signature's certificate path.
 */
public final class CertificateDescr {

    private final X509Certificate certificate;

    /**
     * @param certificate the certificate, not {@code null}
     */
    public CertificateDescr(@Nonnull X509Certificate certificate) {
        Preconditions.checkArgument(certificate != null, "certificate must not be null");
        this.certificate = certificate;
    }

    /**
     * @return the certificate
     */
    @Nonnull
    public X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * @return the subject distinguished name in RFC 2253 form
     */
    @Nonnull
    public String getSubject() {
        return certificate.getSubjectX500Principal().getName();
    }

    /**
     * @return the start of the validity period
     */
    @Nonnull
    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    /**
     * @return the end of the validity period
     */
    @Nonnull
    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    /**
     * @return whether now is within the validity period
     */
    public boolean isActual() {
        try {
            certificate.checkValidity();
            return true;
        } catch (CertificateException ex) {
            return false;
        }
    }
}
