// Stand-in for the installer logic library: this machine as the session sees it.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.IMessagesList.Messages;

import com._1c.installer.logic.session.host.DiskConsumptionRequest;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.host.ProductInstallationDiskParams;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroLinkInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.DiskConsumption;
import com._1c.installer.model.installed.InstalledApplicationLinkInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledDocumentLinkInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.model.installed.InstalledWebLinkInfo;
import com._1c.packaging.model.shared.ProductKey;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The installed products (from the inventory), the products home and its disk.
 */
final class TargetHost implements ITargetHostService {

    private static final Logger LOG = LoggerFactory.getLogger(TargetHost.class);

    private final Inventory inventory;

    private final Distro distro;

    private final Executor executor;

    TargetHost(Inventory inventory, Distro distro, Executor executor) {
        this.inventory = inventory;
        this.distro = distro;
        this.executor = executor;
    }

    @Override
    public List<InstalledProductInfo> getInstalledProducts() {
        return inventory.getInstalledProducts();
    }

    @Override
    public Optional<InstalledProductInfo> getInstalledProduct(ProductKey key) {
        return inventory.getInstalledProduct(key);
    }

    @Override
    public boolean isProductInstalled(ProductKey key) {
        return inventory.getInstalledProduct(key).isPresent();
    }

    @Override
    public List<InstalledComponentInfo> getInstalledComponents(ProductKey key) {
        return inventory.getInstalledComponents(key);
    }

    @Override
    public boolean canBeUninstalled(ProductKey key) {
        return inventory.canBeUninstalled(key);
    }

    @Override
    public Optional<URL> getFileUrl(ProductKey key, String relativePath) {
        return inventory.getFileUrl(key, relativePath);
    }

    @Override
    public InstalledLinkInfo resolveLink(DistroLinkInfo link) {
        Path folder = inventory.getProductFolder(link.getProductKey());
        switch (link.getType()) {
        case DOCUMENT:
            return new InstalledDocumentLinkInfo(link.getDisplayName(), folder.resolve(link.getTarget()));
        case WEB:
            return new InstalledWebLinkInfo(link.getDisplayName(), link.getTarget());
        default:
            return new InstalledApplicationLinkInfo(link.getDisplayName(), folder.resolve(link.getTarget()),
                    link.getArgs(), link.getWorkingDirectory() == null ? folder
                            : folder.resolve(link.getWorkingDirectory()));
        }
    }

    @Override
    public Path getProductsHome() {
        return inventory.getProductsHome();
    }

    @Override
    public boolean canChangeProductsHome() {
        return !inventory.hasProducts();
    }

    @Override
    public Optional<String> validateProductsHome(Path productsHome) {
        if (!productsHome.isAbsolute()) {
            return Optional.of(Messages.homeNotAbsolute());
        }
        if (!canChangeProductsHome() && !productsHome.normalize().equals(getProductsHome().normalize())) {
            return Optional.of(Messages.homeCannotChange(getProductsHome().toString()));
        }
        if (Files.exists(productsHome) && !Files.isDirectory(productsHome)) {
            return Optional.of(Messages.homeIsFile(productsHome.toString()));
        }
        Path existing = nearestExisting(productsHome);
        if (existing == null || !Files.isDirectory(existing) || !Files.isWritable(existing)) {
            return Optional.of(Messages.homeNotWritable(String.valueOf(existing == null ? productsHome : existing)));
        }
        return Optional.empty();
    }

    @Override
    public CompletableFuture<DiskConsumption> calculateDiskConsumption(DiskConsumptionRequest request) {
        return CompletableFuture.supplyAsync(() -> {
            long delta = 0;
            for (ProductInstallationDiskParams params : request.getInstalls()) {
                Optional<DistroProductInfo> product = distro.getProducts().stream()
                        .filter(p -> p.getProductKey().equals(params.getKey()))
                        .findFirst();
                delta += product.map(p -> p.getAllComponents().stream()
                        .filter(c -> params.getSelectedComponents().contains(c.getComponentKey()))
                        .mapToLong(DistroComponentInfo::getSizeBytes)
                        .sum()).orElse(0L);
            }
            Path home = request.getProductsHome().filter(Path::isAbsolute).orElseGet(this::getProductsHome);
            return new DiskConsumption(usableSpace(home), delta);
        }, executor);
    }

    private static long usableSpace(Path home) {
        Path existing = nearestExisting(home);
        for (Path folder : new Path[] { existing, Paths.get(System.getProperty("user.home")) }) {
            try {
                if (folder != null) {
                    return Files.getFileStore(folder).getUsableSpace();
                }
            } catch (IOException | RuntimeException e) {
                LOG.warn("Cannot read the usable space of {}", folder, e);
            }
        }
        return 0;
    }

    /**
     * @return the folder itself or its nearest existing parent, {@code null} when none exists
     */
    @Nullable
    static Path nearestExisting(Path folder) {
        Path current = folder.toAbsolutePath().normalize();
        while (current != null && !Files.exists(current)) {
            current = current.getParent();
        }
        return current;
    }
}
