// Stand-in for the installer logic library: the machine the products are installed on.
package com._1c.installer.logic.session.host;

import com._1c.installer.model.distro.product.DistroLinkInfo;
import com._1c.installer.model.installed.DiskConsumption;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

/**
 * The installed products, the products home and the disk of this machine.
 */
public interface ITargetHostService {

    /**
     * @return the installed products in a stable order, without duplicate keys
     */
    @Nonnull
    List<InstalledProductInfo> getInstalledProducts();

    @Nonnull
    Optional<InstalledProductInfo> getInstalledProduct(@Nonnull ProductKey key);

    boolean isProductInstalled(@Nonnull ProductKey key);

    /**
     * @return the installed components, empty when the product is not installed
     */
    @Nonnull
    List<InstalledComponentInfo> getInstalledComponents(@Nonnull ProductKey key);

    /**
     * @return whether the running installer is not older than the one that installed the product
     */
    boolean canBeUninstalled(@Nonnull ProductKey key);

    /**
     * @return the URL of a file kept for an installed product (its logo), empty when it does not exist
     */
    @Nonnull
    Optional<URL> getFileUrl(@Nonnull ProductKey key, @Nonnull String relativePath);

    /**
     * @return the link resolved against the installation folder of its product
     */
    @Nonnull
    InstalledLinkInfo resolveLink(@Nonnull DistroLinkInfo link);

    /**
     * @return the products home in use, or the default one
     */
    @Nonnull
    Path getProductsHome();

    /**
     * @return {@code false} once products are installed in the products home
     */
    boolean canChangeProductsHome();

    /**
     * @return the error text, empty when the folder can be the products home
     */
    @Nonnull
    Optional<String> validateProductsHome(@Nonnull Path productsHome);

    /**
     * Measures in the background; the future never fails.
     */
    @Nonnull
    CompletableFuture<DiskConsumption> calculateDiskConsumption(@Nonnull DiskConsumptionRequest request);
}
