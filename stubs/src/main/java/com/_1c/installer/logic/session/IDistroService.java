// Stand-in for the installer logic library: the distro of a session.
package com._1c.installer.logic.session;

import com._1c.installer.logic.session.distro.IDistroSignatureValidationListener;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The products of the distro folder the session was opened with.
 */
public interface IDistroService {

    /**
     * @return whether the session found a distro
     */
    boolean isDistroFound();

    @Nonnull
    Optional<DistroInfo> getDistroInfo();

    /**
     * @return the products in descriptor order, empty without a distro
     */
    @Nonnull
    List<DistroProductInfo> getProducts();

    /**
     * @throws IllegalArgumentException when the distro has no such product
     */
    @Nonnull
    DistroProductInfo getProduct(@Nonnull ProductKey key);

    /**
     * @return the products with that id, version and architecture (as text)
     */
    @Nonnull
    Set<DistroProductInfo> findDistroProductInfos(@Nonnull String id, @Nonnull String version,
            @Nonnull String architecture);

    /**
     * @return the URL of a file of the distro, empty when it does not exist
     */
    @Nonnull
    Optional<URL> getFileUrl(@Nonnull ProductKey key, @Nonnull String relativePath);

    /**
     * Calls the listener, on this thread and before returning, once for each file with a certificate
     * warning among the distro, its installer and the given products and added components.
     */
    void signatureValidationDetails(@Nonnull Set<ProductInstallationParams> toInstall,
            @Nonnull Set<ProductModificationParams> toModify, @Nonnull IDistroSignatureValidationListener listener);
}
