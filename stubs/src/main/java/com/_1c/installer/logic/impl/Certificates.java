// Stand-in for the installer logic library: certificate statuses of distro files.
package com._1c.installer.logic.impl;

import com._1c.installer.sign.CertificateDescr;
import com._1c.installer.sign.FileSignatureStatus;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads X.509 certificate files (PEM or DER, signer first) and checks their path against the
 * authorities the JVM trusts.
 */
final class Certificates {

    private static final Logger LOG = LoggerFactory.getLogger(Certificates.class);

    private static Set<TrustAnchor> anchors;

    private Certificates() {
    }

    /**
     * @param file the file the certificate stands for
     * @param certificate the certificate file, {@code null} when the file has none
     * @return the status; unsigned when the certificate is missing or unreadable
     */
    @Nonnull
    static FileSignatureStatus status(@Nonnull Path file, @Nullable Path certificate) {
        if (certificate == null || !Files.isReadable(certificate)) {
            return new FileSignatureStatus(file.toString(), false, false, List.of());
        }
        List<X509Certificate> certs = new ArrayList<>();
        try (InputStream in = Files.newInputStream(certificate)) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            factory.generateCertificates(in).forEach(c -> certs.add((X509Certificate) c));
        } catch (Exception e) {
            LOG.warn("Cannot read the certificate {}", certificate, e);
        }
        if (certs.isEmpty()) {
            return new FileSignatureStatus(file.toString(), false, false, List.of());
        }
        return new FileSignatureStatus(file.toString(), true, isTrusted(certs),
                certs.stream().map(CertificateDescr::new).collect(Collectors.toList()));
    }

    private static boolean isTrusted(List<X509Certificate> certs) {
        List<X509Certificate> path = new ArrayList<>(certs);
        X509Certificate last = path.get(path.size() - 1);
        // A root at the end of the file is the anchor itself, not a part of the path.
        if (path.size() > 1 && last.getSubjectX500Principal().equals(last.getIssuerX500Principal())) {
            path.remove(path.size() - 1);
        }
        try {
            PKIXParameters parameters = new PKIXParameters(trustAnchors());
            parameters.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX")
                    .validate(CertificateFactory.getInstance("X.509").generateCertPath(path), parameters);
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LOG.debug("The certificate path of {} is not trusted: {}", certs.get(0).getSubjectX500Principal(),
                    e.getMessage());
            return false;
        }
    }

    private static synchronized Set<TrustAnchor> trustAnchors() throws GeneralSecurityException {
        if (anchors == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((java.security.KeyStore) null);
            Set<TrustAnchor> result = new HashSet<>();
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    for (X509Certificate cert : ((X509TrustManager) manager).getAcceptedIssuers()) {
                        result.add(new TrustAnchor(cert, null));
                    }
                }
            }
            anchors = result;
        }
        return anchors;
    }
}
