// Stand-in for the installer logic library: the checks made before an installation run starts.
package com._1c.installer.logic.impl.session.install;

import static com._1c.installer.logic.impl.session.install.IMessagesList.Messages;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.installer.logic.impl.InstallationSession;
import com._1c.installer.logic.session.distro.SimpleSignatureValidationListener;
import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.IProductsHomeNotEmptyFailure;
import com._1c.installer.logic.session.install.ISignatureValidationFailure;
import com._1c.installer.logic.session.install.IUserActionsValidationFailure;
import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.IUserParameters.UserAction;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks, in this order, the service users, the products home, the target folders, the memory and
 * the certificates; reports the first failure only and skips what the request confirms.
 */
final class InstallationPreconditions {

    private InstallationPreconditions() {
    }

    /**
     * @param home the products home the run installs into
     * @return the first failed precondition, {@code null} when all hold
     */
    @Nullable
    static IPreconditionFailure check(@Nonnull InstallationSession session,
            @Nonnull InstallationActionRequest request, @Nonnull Path home) {
        IPreconditionFailure failure = checkUsers(session, request);
        if (failure == null) {
            failure = session.target().validateProductsHome(home)
                    .map(error -> new Failure(ImmutableList.of(error)))
                    .orElse(null);
        }
        if (failure == null) {
            failure = checkTargetFolders(session, request, home);
        }
        if (failure == null && !request.isIgnoreHardwareChecks()) {
            failure = checkMemory(session, request);
        }
        if (failure == null && !request.isIgnoreSignatureWarnings()) {
            failure = checkSignatures(session, request);
        }
        return failure;
    }

    /**
     * @return {@code <home>/<product id>/<version>/<component id>}
     */
    @Nonnull
    static Path componentFolder(Path home, ProductKey key, String componentId) {
        return home.resolve(key.getId()).resolve(key.getVersion().toString()).resolve(componentId);
    }

    /**
     * @return the distro components of the product the request adds, in distro order
     */
    @Nonnull
    static List<DistroComponentInfo> components(DistroProductInfo product, Set<ComponentKey> keys) {
        return product.getAllComponents().stream()
                .filter(c -> keys.contains(c.getComponentKey()))
                .collect(ImmutableList.toImmutableList());
    }

    private static IPreconditionFailure checkUsers(InstallationSession session, InstallationActionRequest request) {
        for (ProductInstallationParams params : request.getProductsToInstall()) {
            Optional<IUserParameters> user = params.getUserInfo();
            if (user.isEmpty() || Strings.isNullOrEmpty(user.get().getName())) {
                continue;
            }
            String name = user.get().getName();
            boolean exists = session.user().isUserExists(name);
            if (user.get().getAction() == UserAction.CREATE && exists) {
                return new UserFailure(params.getKey(), Messages.userExists(name));
            }
            if (user.get().getAction() == UserAction.UPDATE && !exists) {
                return new UserFailure(params.getKey(), Messages.userMissing(name));
            }
        }
        return null;
    }

    private static IPreconditionFailure checkTargetFolders(InstallationSession session,
            InstallationActionRequest request, Path home) {
        Set<Path> existing = new LinkedHashSet<>();
        for (ProductInstallationParams params : request.getProductsToInstall()) {
            addNotEmpty(session, home, params.getKey(), params.getSelectedComponents(), request, existing);
        }
        for (ProductModificationParams params : request.getProductsToModify()) {
            addNotEmpty(session, home, params.getKey(), params.getComponentsToInstall(), request, existing);
        }
        if (existing.isEmpty()) {
            return null;
        }
        List<String> errors = new ArrayList<>();
        errors.add(Messages.foldersNotEmpty());
        existing.forEach(p -> errors.add("\"" + p + "\""));
        errors.add(Messages.foldersRetry());
        return new HomeNotEmptyFailure(errors, existing);
    }

    private static void addNotEmpty(InstallationSession session, Path home, ProductKey key,
            Set<ComponentKey> components, InstallationActionRequest request, Set<Path> existing) {
        if (components.isEmpty()) {
            return;
        }
        for (DistroComponentInfo component : components(session.distro().getProduct(key), components)) {
            Path folder = componentFolder(home, key, component.getId());
            if (!request.getDirectoriesToDelete().contains(folder) && holdsFiles(folder)) {
                existing.add(folder);
            }
        }
    }

    private static boolean holdsFiles(Path folder) {
        if (!Files.isDirectory(folder)) {
            return Files.exists(folder);
        }
        try (Stream<Path> content = Files.list(folder)) {
            return content.findAny().isPresent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static IPreconditionFailure checkMemory(InstallationSession session, InstallationActionRequest request) {
        long total = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                .getTotalMemorySize();
        List<String> errors = request.getProductsToInstall().stream()
                .map(params -> session.distro().getProduct(params.getKey()))
                .filter(product -> product.getMinimumMemory() > total)
                .map(product -> Messages.notEnoughMemory(product.getDisplayName(),
                        ByteSize.ofBytes(product.getMinimumMemory()).toHumanReadableString(),
                        ByteSize.ofBytes(total).toHumanReadableString()))
                .collect(Collectors.toList());
        return errors.isEmpty() ? null : new HardwareFailure(errors);
    }

    private static IPreconditionFailure checkSignatures(InstallationSession session,
            InstallationActionRequest request) {
        Set<String> errors = new LinkedHashSet<>();
        Set<ProductModificationParams> toModify = request.getProductsToModify().stream()
                .filter(ProductModificationParams::hasComponentsToInstall)
                .collect(Collectors.toSet());
        if (request.getProductsToInstall().isEmpty() && toModify.isEmpty()) {
            // Nothing is taken from the distro.
            return null;
        }
        session.distro().signatureValidationDetails(request.getProductsToInstall(), toModify,
                new SimpleSignatureValidationListener() {
                    @Override
                    public void onDistroWarning(DistroInfo distroInfo) {
                        errors.add(Messages.distroNotSigned(distroInfo.getSignatureStatus().getDistroFileName()));
                    }

                    @Override
                    public void onInstallerWarning(InstallerComponent installer) {
                        errors.add(Messages.installerNotSigned(installer.getDisplayName()));
                    }

                    @Override
                    public void onProductWarning(DistroProductInfo product) {
                        errors.add(Messages.productNotSigned(product.getDisplayName()));
                    }

                    @Override
                    public void onComponentWarning(DistroComponentInfo component) {
                        errors.add(Messages.componentNotSigned(component.getDisplayName()));
                    }
                });
        return errors.isEmpty() ? null : new SignatureFailure(ImmutableList.copyOf(errors));
    }

    /**
     * A failure the user can only retry.
     */
    private static class Failure implements IPreconditionFailure {

        private final List<String> errors;

        Failure(List<String> errors) {
            this.errors = ImmutableList.copyOf(errors);
        }

        @Override
        public List<String> getErrors() {
            return errors;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).add("errors", errors).toString();
        }
    }

    private static final class HomeNotEmptyFailure extends Failure implements IProductsHomeNotEmptyFailure {

        private final Set<Path> existingPaths;

        HomeNotEmptyFailure(List<String> errors, Set<Path> existingPaths) {
            super(errors);
            this.existingPaths = ImmutableSet.copyOf(existingPaths);
        }

        @Override
        public Set<Path> getExistingPaths() {
            return existingPaths;
        }
    }

    private static final class HardwareFailure extends Failure implements IHardwareValidationFailure {

        HardwareFailure(List<String> errors) {
            super(errors);
        }
    }

    private static final class SignatureFailure extends Failure implements ISignatureValidationFailure {

        SignatureFailure(List<String> errors) {
            super(errors);
        }
    }

    private static final class UserFailure extends Failure implements IUserActionsValidationFailure {

        private final ProductKey productKey;

        UserFailure(ProductKey productKey, String error) {
            super(ImmutableList.of(error));
            this.productKey = productKey;
        }

        @Override
        public ProductKey getProductKey() {
            return productKey;
        }
    }
}
