/*
 * Holds the installer UI's pending choices of which products and components to install, uninstall
 * or modify, and turns them into requests for the installer logic. initializeProductsList must run
 * first: it validates and stores the available, installed and distro product lists, fills the
 * product info cache and fixes a natural product order used later for sorting. The select and
 * unselect methods then move a product key among four maps (whole install, whole uninstall,
 * modify-install, modify-uninstall), and each of them leaves a product either in the whole-product
 * maps or in the modify maps, not both. toInstallationRequest and toDiskConsumptionRequest read
 * those maps together with the per-product user form data and the confirmed warnings.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.logic.session.host.DiskConsumptionRequest;
import com._1c.installer.logic.session.host.ProductInstallationDiskParams;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.logic.session.install.ProductUninstallationParams;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallerSelectionModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallerSelectionModel.class);

    /**
     * Products offered for installation, in the caller's order; their keys also open
     * naturalProductsOrder.
     */
    private List<DistroProductInfo> available;
    private List<InstalledProductInfo> installed;
    /**
     * Searched by getAllDistroComponents to learn the full component set of a product, which
     * decides whether a component selection covers the whole product.
     */
    private List<DistroProductInfo> distro;

    /**
     * After initialization its key set equals the installed product keys and no list is empty, so
     * a null lookup is the test for "not installed" used by several methods below.
     */
    private Map<ProductKey, List<InstalledComponentInfo>> installedComponents = new HashMap<>(2);

    /**
     * Available keys first, then installed keys not already listed; Ordering.explicit rejects keys
     * absent from this list, so every key placed in a selection map must appear here for the list
     * methods to sort.
     */
    private List<ProductKey> naturalProductsOrder;
    private ProductInfoCache productInfoCache = new ProductInfoCache();

    private Path productsHome;

    /**
     * Each selection map is keyed by product and holds the components the action applies to.
     */
    private Map<ProductKey, Set<ComponentKey>> productsToInstall = new HashMap<>(4);
    private Map<ProductKey, Set<ComponentKey>> productsToUninstall = new HashMap<>(4);
    /**
     * The two modify maps serve installed products where only some components change; one product
     * may sit in both at once.
     */
    private Map<ProductKey, Set<ComponentKey>> productsToModifyInstallComponents = new HashMap<>(4);
    private Map<ProductKey, Set<ComponentKey>> productsToModifyUninstallComponents = new HashMap<>(4);

    /**
     * These confirmations are copied into the installation request and cleared together by
     * resetConfirmedWarnings.
     */
    private boolean ignoreSignatureWarnings;
    private Set<Path> pathsConfirmedToRemove = ImmutableSet.of();
    private boolean ignoreHardwareRequirements;

    /**
     * Per-product user form data, read when installation params are built and dropped on unselect.
     */
    private ProductUsersFormData productUsersFormData = new ProductUsersFormData();

    /**
     * Example of the natural order: available [A, B] and installed [B, C] give [A, B, C].
     */
    public void initializeProductsList(List<DistroProductInfo> available,
                                       List<InstalledProductInfo> installed,
                                       Map<ProductKey, List<InstalledComponentInfo>> installedComponents,
                                       List<DistroProductInfo> distroProducts) {

        validateInitialData(available, installed, installedComponents, distroProducts);

        // ImmutableList.copyOf takes copies, so later changes to the caller's lists do not reach
        // the model.
        this.available = ImmutableList.copyOf(available);
        this.installed = ImmutableList.copyOf(installed);
        distro = ImmutableList.copyOf(distroProducts);

        productInfoCache.addData(DataMapper.mapDistroProducts(available));
        productInfoCache.addData(DataMapper.mapInstalledProducts(installed));

        final List<ProductKey> availableProductsOrder =
                available.stream()
                        .map(DistroProductInfo::getProductKey)
                        .collect(Collectors.toList());
        final List<ProductKey> installedProductsOrder =
                installed.stream()
                        .map(InstalledProductInfo::getKey)
                        .collect(Collectors.toList());

        // contains is a linear scan per installed key, which is fine for the handful of products
        // shown.
        naturalProductsOrder = new ArrayList<>(availableProductsOrder);
        installedProductsOrder.stream()
                .filter(p -> !naturalProductsOrder.contains(p))
                .forEachOrdered(naturalProductsOrder::add);

        // Only the outer map is copied; the component lists inside it are the caller's own.
        this.installedComponents = new HashMap<>(installedComponents);

        logState();
    }

    /**
     * With SLF4J placeholders, toString runs only when trace logging is enabled.
     */
    private void logState() {
        LOGGER.trace("{}", this);
    }

    @Nonnull
    public List<DistroProductInfo> getAvailableProductsInfo() {
        return available;
    }

    @Nonnull
    public List<InstalledProductInfo> getInstalledProductsInfo() {
        return installed;
    }

    /**
     * A product with only components to uninstall does not count here.
     */
    public boolean hasAnythingToInstall() {
        return !productsToInstall.isEmpty()
                || !productsToModifyInstallComponents.isEmpty();
    }

    public boolean hasAnythingToUninstall() {
        return !productsToUninstall.isEmpty()
                || !productsToModifyUninstallComponents.isEmpty();
    }

    public boolean isGoingToInstall(ProductKey productKey) {
        return productsToInstall.containsKey(productKey);
    }

    public boolean isGoingToUninstall(ProductKey productKey) {
        return productsToUninstall.containsKey(productKey);
    }

    public boolean isGoingToModify(ProductKey productKey) {
        return productsToModifyInstallComponents.containsKey(productKey)
                || productsToModifyUninstallComponents.containsKey(productKey);
    }

    public boolean isGoingToChange(ProductKey productKey) {
        return isGoingToInstall(productKey)
                || isGoingToUninstall(productKey)
                || isGoingToModify(productKey);
    }

    /**
     * Returns the model's own set, not a copy; the whole-install map is checked first and the
     * modify-install map only when the product is absent there.
     */
    @Nonnull
    public Optional<Set<ComponentKey>> getSelectedToInstallComponents(ProductKey productKey) {
        final Set<ComponentKey> ret = productsToInstall.get(productKey);
        return ret != null ? Optional.of(ret) : Optional.ofNullable(productsToModifyInstallComponents.get(productKey));
    }

    @Nonnull
    public Optional<Set<ComponentKey>> getSelectedToUninstallComponents(ProductKey productKey) {
        final Set<ComponentKey> ret = productsToUninstall.get(productKey);
        return ret != null ? Optional.of(ret) : Optional.ofNullable(productsToModifyUninstallComponents.get(productKey));
    }

    /**
     * Безусловная задача — установить продукт и
     * заданный набор его компонентов, и не надо
     * думать "как это сделать"
     */
    public void selectProductToInstall(ProductKey productKey, Set<ComponentKey> componentsToInstall) {
        // The component set is stored as given, not copied, so later changes by the caller show up
        // in the selection.
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        Preconditions.checkArgument(componentsToInstall != null, "componentsToInstall must not be null");

        // only a product that is not installed yet can be selected here
        Preconditions.checkArgument(installedComponents.get(productKey) == null,
                "Cannot select " + productKey + " for installation because it is already installed");

        // ok add product as selected and remove any conflicting signs
        productsToInstall.put(productKey, componentsToInstall);
        productsToUninstall.remove(productKey);

        productsToModifyInstallComponents.remove(productKey);
        productsToModifyUninstallComponents.remove(productKey);

        logState();
    }

    /**
     * Безусловное исключение продукта из списка
     * запланированных на установку/удаление/модификацию
     */
    public void unselectProduct(ProductKey productKey) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        productsToInstall.remove(productKey);
        productsToUninstall.remove(productKey);
        productsToModifyInstallComponents.remove(productKey);
        productsToModifyUninstallComponents.remove(productKey);

        // Also drops the product's user form data, which toInstallationRequest would otherwise
        // read for it.
        productUsersFormData.removeProductUser(productKey);

        logState();
    }

    /**
     * Безусловная задача — удалить ПРОДУКТ целиком и все его компоненты,
     * и не надо думать "как это сделать"
     */
    public void selectProductToUninstall(ProductKey productKey) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        productsToInstall.remove(productKey);

        final List<InstalledComponentInfo> infos = installedComponents.get(productKey);
        // The component set comes from the installed data, not from the caller, so a whole
        // uninstall always covers every installed component.
        Preconditions.checkState(infos != null, "Cannot find " + productKey);
        // uninstall entire product and prove that it is there
        final Set<ComponentKey> componentKeys =
                infos.stream().map(InstalledComponentInfo::getKey).collect(Collectors.toSet());
        productsToUninstall.put(productKey, componentKeys);

        // remove modifications
        productsToModifyInstallComponents.remove(productKey);
        productsToModifyUninstallComponents.remove(productKey);

        logState();
    }

    /**
     * Null means no change; toInstallationRequest only passes a home directory on when one was
     * set.
     */
    public void changeProductsHome(@Nullable Path productsHome) {
        this.productsHome = productsHome;
    }

    /**
     * Example: product P is installed with {a, b} and its distro holds {a, b, c}; selecting {c}
     * records a modification {c}, while selecting {a, b, c} with no pending modify-uninstall
     * becomes a whole install. A product that is not installed always becomes a whole install.
     */
    public void selectComponentsToInstall(ProductKey productKey, Set<ComponentKey> components) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        Preconditions.checkArgument(components != null, "components must not be null");
        // An empty selection leaves any pending uninstall choice for the product untouched.
        if (components.isEmpty()) {
            // nothing to install now
            productsToModifyInstallComponents.remove(productKey);
            productsToInstall.remove(productKey);
        } else {
            boolean isDistro = installedComponents.get(productKey) == null;
            // Evaluated even for a not-installed product, so components outside the distro, or a
            // product missing from the distro list, throw IllegalArgumentException here.
            final boolean goingToInstallAllAndUninstallNothing = isAllDistroProductComponentsSelected(productKey, components)
                    && productsToModifyUninstallComponents.get(productKey) == null;

            if (isDistro || goingToInstallAllAndUninstallNothing) {
                productsToInstall.put(productKey, components);
                productsToUninstall.remove(productKey);
                productsToModifyInstallComponents.remove(productKey);
                productsToModifyUninstallComponents.remove(productKey);
            } else {
                // УСТАНОВЛЕННЫЙ
                productsToInstall.remove(productKey);
                productsToUninstall.remove(productKey);

                // чистим то, что не пришло.
                Set<ComponentKey> selected =
                        productsToModifyInstallComponents.computeIfAbsent(productKey, k -> new HashSet<>());
                selected.clear();
                selected.addAll(components);
            }
        }

        logState();
    }

    /**
     * Example: product P is installed with {a, b}; selecting {a, b} with no pending modify-install
     * becomes a whole uninstall, while selecting {a} records a modification {a}.
     */
    public void selectComponentsToUninstall(ProductKey productKey, Set<ComponentKey> components) {
        Preconditions.checkArgument(productKey != null, "product must not be null");
        Preconditions.checkArgument(components != null, "components must not be null");

        if (components.isEmpty()) {
            // nothing to uninstall now
            productsToModifyUninstallComponents.remove(productKey);
            productsToUninstall.remove(productKey);
            logState();
            return;
        }

        productsToInstall.remove(productKey);
        // Throws IllegalArgumentException if any component is not installed or the product is not
        // installed at all.
        if (isAllInstalledProductComponentsSelected(productKey, components)
                && productsToModifyInstallComponents.get(productKey) == null) {
            // all installed components selected: remove the entire product
            final List<InstalledComponentInfo> infos = installedComponents.get(productKey);
            Preconditions.checkState(infos != null, "Cannot find " + productKey);
            // uninstall entire product and prove that it is there
            final Set<ComponentKey> componentKeys =
                    infos.stream().map(InstalledComponentInfo::getKey).collect(Collectors.toSet());
            // Same key set as the caller's, since both containsAll checks passed, but built from
            // the installed data.
            productsToUninstall.put(productKey, componentKeys);

            // remove modifications
            productsToModifyInstallComponents.remove(productKey);
            productsToModifyUninstallComponents.remove(productKey);
        } else {
            productsToUninstall.remove(productKey);
            // Same clear-and-refill as in selectComponentsToInstall, so the stored set is owned by
            // the model.
            Set<ComponentKey> selected =
                    productsToModifyUninstallComponents.computeIfAbsent(productKey, k -> new HashSet<>());
            selected.clear();
            selected.addAll(components);
        }

        logState();
    }

    /**
     * Return an object describing the given product, or {@code null} if it was not found.
     */
    @Nullable
    public ProductInfo findProductInfo(ProductKey key) {
        Preconditions.checkArgument(key != null, "key must not be null");
        return productInfoCache.find(key);
    }

    public boolean hasChanges() {
        return hasAnythingToInstall() || hasAnythingToUninstall();
    }

    /**
     * Install, uninstall and modify entries are each sorted by naturalProductsOrder, so requests
     * follow the available-then-installed order rather than map order.
     */
    @Nonnull
    public InstallationActionRequest toInstallationRequest() {
        InstallationActionRequest.Builder builder = InstallationActionRequest.builder();

        if (productsHome != null) {
            builder.changeProductsHome(productsHome);
        }

        // Called before any user parameters are read for the products to install.
        productUsersFormData.distinct();

        listProductsToInstall().stream()
                .map(toInstall -> ProductInstallationParams.builder()
                        .setSelectedComponents(productsToInstall.get(toInstall))
                        .setKey(toInstall)
                        .setUserInfo(productUsersFormData.getUserParameters(toInstall))
                        .build())
                .forEach(builder::requestInstall);

        listProductsToUninstall().stream()
                .map(toUninstall -> ProductUninstallationParams.builder()
                        .setSelectedComponents(productsToUninstall.get(toUninstall))
                        .setKey(toUninstall)
                        .build())
                .forEach(builder::requestUninstall);

        // A product present in only one modify map gets null for the other component set.
        listProductsToModify().stream()
                .map(toModify -> ProductModificationParams.builder()
                        .setComponentsToInstall(productsToModifyInstallComponents.get(toModify))
                        .setComponentsToUninstall(productsToModifyUninstallComponents.get(toModify))
                        .setKey(toModify)
                        .build())
                .forEach(builder::requestModify);

        builder.confirmDirectoriesDeletion(pathsConfirmedToRemove);
        builder.setIgnoreSignatureWarnings(ignoreSignatureWarnings);
        builder.setIgnoreHardwareChecks(ignoreHardwareRequirements);

        return builder.build();
    }

    /**
     * Uses the home directory passed in, not the productsHome field; uninstall choices are not
     * included.
     */
    @Nonnull
    public DiskConsumptionRequest toDiskConsumptionRequest(@Nullable Path uiProductsHome) {
        DiskConsumptionRequest.Builder builder = DiskConsumptionRequest.builder()
                .setProductsHome(uiProductsHome);

        productsToInstall.keySet().stream()
                .map(toInstall -> ProductInstallationDiskParams.builder()
                        .setSelectedComponents(productsToInstall.getOrDefault(toInstall, Collections.emptySet()))
                        .setKey(toInstall)
                        .build())
                .forEach(builder::requestInstall);

        // Modified products are sent as installs carrying only their added components; entries
        // come in map order, unsorted.
        productsToModifyInstallComponents.keySet().stream()
                .map(toInstall -> ProductInstallationDiskParams.builder()
                        .setSelectedComponents(productsToModifyInstallComponents.getOrDefault(toInstall, Collections.emptySet()))
                        .setKey(toInstall)
                        .build())
                .forEach(builder::requestInstall);
        return builder.build();
    }

    /**
     * Ordering.explicit throws for a key missing from naturalProductsOrder.
     */
    @Nonnull
    private List<ProductKey> listProductsToInstall() {
        return productsToInstall.keySet().stream()
                .sorted(Ordering.explicit(naturalProductsOrder))
                .collect(Collectors.toList());
    }

    @Nonnull
    private List<ProductKey> listProductsToUninstall() {
        return productsToUninstall.keySet().stream()
                .sorted(Ordering.explicit(naturalProductsOrder))
                .collect(Collectors.toList());
    }

    /**
     * Taking the union lists a product that both adds and removes components only once.
     */
    @Nonnull
    private List<ProductKey> listProductsToModify() {
        // union
        Set<ProductKey> ret = new HashSet<>(productsToModifyInstallComponents.keySet());
        ret.addAll(productsToModifyUninstallComponents.keySet());

        return ret.stream()
                .sorted(Ordering.explicit(naturalProductsOrder))
                .collect(Collectors.toList());
    }

    // подтверждение игнорирования ошибки о криво подписанных компонентах
    public void confirmSignatureWarningsIgnorance() {
        this.ignoreSignatureWarnings = true;
    }

    // подтверждение удаления уже существующих папок
    public void confirmPathsRemoval(Set<Path> existingPaths) {
        Preconditions.checkArgument(existingPaths != null, "existingPaths must not be null");
        // A copy is kept, so later changes to the caller's set do not alter the confirmation.
        this.pathsConfirmedToRemove = ImmutableSet.copyOf(existingPaths);
    }

    // подтверждение игнорирования несоответствия аппаратным требованиям
    public void confirmHardwareRequirementsIgnorance() {
        this.ignoreHardwareRequirements = true;
    }

    // сброс всех подтверждений
    public void resetConfirmedWarnings() {
        ignoreSignatureWarnings = false;
        ignoreHardwareRequirements = false;
        pathsConfirmedToRemove = ImmutableSet.of();
    }

    /**
     * Returns null when the product has no Windows user form data.
     */
    @Nullable
    public WindowsUserFormData findCachedWindowsUser(ProductKey productKey) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        return productUsersFormData.findWindowsUser(productKey).orElse(null);
    }

    @Nullable
    public LinuxUserFormData findCachedLinuxUser(ProductKey productKey) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        return productUsersFormData.findLinuxUser(productKey).orElse(null);
    }

    @Nonnull
    public Set<ProductKey> findEnabledUserInProducts(String username) {
        return productUsersFormData.findEnabledUserInProducts(username);
    }

    public boolean isInAnotherProduct(String username, ProductKey productKey) {
        return productUsersFormData.isInAnotherProduct(username, productKey);
    }

    /**
     * Delegates to the user form data, with exists recording whether the account is already on the
     * system.
     */
    public void setProductUser(ProductKey productKey, IDefaultProductUserInfo defaultProductUserInfo, boolean exists) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        Preconditions.checkArgument(defaultProductUserInfo != null, "defaultProductUserInfo must not be null");

        productUsersFormData.createProductUser(productKey, defaultProductUserInfo, exists);
    }

    /**
     * Checks that the installed product list and the component map describe the same products,
     * e.g. installed [A] with a map holding A and B fails with "Inconsistent product lists".
     */
    private void validateInitialData(List<DistroProductInfo> available,
                                     List<InstalledProductInfo> installed,
                                     Map<ProductKey, List<InstalledComponentInfo>> installedComponents,
                                     List<DistroProductInfo> distroProducts) {
        Preconditions.checkArgument(available != null, "available must not be null");
        Preconditions.checkArgument(installed != null, "installed must not be null");
        Preconditions.checkArgument(distroProducts != null, "distroProducts must not be null");

        // condition to simplify the business logic
        final Set<ProductKey> keysFromComponentsSet = installedComponents.keySet();
        final Set<ProductKey> keysFromProductsSet = installed.stream()
                .map(InstalledProductInfo::getKey)
                .collect(Collectors.toSet());
        Preconditions.checkArgument(keysFromComponentsSet.equals(keysFromProductsSet),
                "Inconsistent product lists");
        // Empty lists are rejected so that a map entry always means "installed with at least one
        // component".
        installedComponents.values()
                .forEach(l -> Preconditions.checkArgument(!l.isEmpty(), "components set must not be empty"));
    }

    /**
     * Linear search of the distro list; a missing product throws IllegalArgumentException.
     */
    @Nonnull
    private Set<ComponentKey> getAllDistroComponents(ProductKey productKey) {
        final DistroProductInfo distroProductInfo = this.distro.stream()
                .filter(dpi -> dpi.getProductKey().equals(productKey))
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException(
                        "Cannot find " + productKey + " in the available products list"));
        return distroProductInfo.getAllComponents().stream()
                .map(com._1c.installer.model.distro.component.ComponentInfo::getComponentKey)
                .collect(Collectors.toSet());
    }

    @Nonnull
    private Set<ComponentKey> getAllInstalledComponents(ProductKey productKey) {
        final List<InstalledComponentInfo> installedComponentInfos = this.installedComponents.get(productKey);
        Preconditions.checkArgument(installedComponentInfos != null,
                "Cannot find installedComponents for " + productKey);
        return installedComponentInfos.stream()
                .map(InstalledComponentInfo::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * Example with distro components {a, b}: {a, b} returns true, {a} returns false, and {a, z}
     * throws before any result.
     */
    private boolean isAllDistroProductComponentsSelected(ProductKey productKey, Set<ComponentKey> components) {
        final Set<ComponentKey> distroComponentKeys = getAllDistroComponents(productKey);
        Preconditions.checkArgument(distroComponentKeys.containsAll(components),
                "Unexpected components installation requested");

        return components.containsAll(distroComponentKeys);
    }

    /**
     * Same subset check and equality test as above, but against the installed components.
     */
    private boolean isAllInstalledProductComponentsSelected(ProductKey productKey, Set<ComponentKey> components) {
        final Set<ComponentKey> installedComponentKeys = getAllInstalledComponents(productKey);
        Preconditions.checkArgument(installedComponentKeys.containsAll(components),
                "Unexpected components uninstallation requested");
        return components.containsAll(installedComponentKeys);
    }

    /**
     * Lists each part of the state on its own indented line, with components nested under their
     * product.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InstallerSelectionModel\n");
        sb.append("\tavailable=").append(
                available.stream()
                        .map(DistroProductInfo::getProductKey).map(ProductKey::toString)
                        .collect(Collectors.joining("\n\t\t", "\n\t\t", "\n")));
        sb.append("\tinstalled=\n");
        installed.forEach(p -> {
            sb.append("\t\t").append(p.getKey()).append('\n');
            installedComponents.get(p.getKey())
                    .forEach(c -> sb.append("\t\t\t").append(c).append('\n'));
        });
        sb.append("\tdistro=").append(
                distro.stream()
                        .map(DistroProductInfo::getProductKey).map(ProductKey::toString)
                        .collect(Collectors.joining("\n\t\t", "\n\t\t", "\n")));
        sb.append("\tproductsToInstall=\n");
        productsToInstall.forEach((key, value) -> {
            sb.append("\t\t").append(key).append('\n');
            value.forEach(c -> sb.append("\t\t\t").append(c).append('\n'));
        });
        sb.append("\tproductsToUninstall=\n");
        productsToUninstall.forEach((key, value) -> {
            sb.append("\t\t").append(key).append('\n');
            value.forEach(c -> sb.append("\t\t\t").append(c).append('\n'));
        });
        sb.append("\tproductsToModifyInstallComponents=\n");
        productsToModifyInstallComponents.forEach((key, value) -> {
            sb.append("\t\t").append(key).append('\n');
            value.forEach(c -> sb.append("\t\t\t").append(c).append('\n'));
        });
        sb.append("\tproductsToModifyUninstallComponents=\n");
        productsToModifyUninstallComponents.forEach((key, value) -> {
            sb.append("\t\t").append(key).append('\n');
            value.forEach(c -> sb.append("\t\t\t").append(c).append('\n'));
        });
        return sb.toString();
    }
}
