/*
 * A single program is started for the whole class and its data is read once. startProgram takes
 * the distro products, looks up product and component keys by id, and records every demo component
 * except samples in the session inventory, so demo counts as installed with core and docs. It then
 * reads the installed products and components and derives the available list as the distro without
 * demo. Each test builds a new InstallerSelectionModel on those static lists, makes choices, and
 * checks the InstallationActionRequest or DiskConsumptionRequest the model produces. The static
 * lists and keys are shared by all tests, so tests must only read them.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.logic.impl.InstallationSession;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.IInstallationSession;
import com._1c.installer.logic.session.host.DiskConsumptionRequest;
import com._1c.installer.logic.session.host.ProductInstallationDiskParams;
import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.logic.session.install.ProductUninstallationParams;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards how the pending choices become the installation and disk consumption requests: install,
 * uninstall and modification exclude each other per product, component choices that cover a whole
 * product become a full install or uninstall, and confirmations last until they are reset. Runs on
 * the products the program reads from the example distro, with "demo" installed without "samples".
 */
class InstallerSelectionModelTest {

    private static ProgramHarness program;
    private static List<DistroProductInfo> distro;
    private static List<DistroProductInfo> available;
    private static List<InstalledProductInfo> installed;
    /**
     * Only demo has an entry in this map, because demo is the only product installed.
     */
    private static Map<ProductKey, List<InstalledComponentInfo>> installedComponents;
    private static ProductKey demo;
    private static ProductKey tools;
    private static ProductKey big;
    /**
     * The component keys are looked up from the distro in startProgram, so tests refer to real
     * components of the example products.
     */
    private static ComponentKey core;
    private static ComponentKey docs;
    private static ComponentKey samples;
    private static ComponentKey cli;
    private static ComponentKey engine;

    private InstallerSelectionModel model;

    @BeforeAll
    static void startProgram() throws Exception {
        program = ProgramHarness.start();
        IInstallationSession session = program.get(IInstallationManager.class).currentSession();
        distro = session.distro().getProducts();
        DistroProductInfo demoProduct = product("demo");
        demo = demoProduct.getProductKey();
        tools = product("tools").getProductKey();
        big = product("big").getProductKey();
        core = component("demo", "core");
        docs = component("demo", "docs");
        samples = component("demo", "samples");
        cli = component("tools", "cli");
        engine = component("big", "engine");
        // samples is left out so that demo is installed only in part; the modification and
        // full-uninstall tests depend on exactly core and docs being installed.
        for (DistroComponentInfo c : demoProduct.getAllComponents()) {
            if (!c.getComponentKey().equals(samples)) {
                ((InstallationSession) session).getInventory().recordInstalled(demoProduct, c);
            }
        }
        // These are read after the recording, so the installed lists already contain demo.
        installed = session.target().getInstalledProducts();
        installedComponents = Map.of(demo, session.target().getInstalledComponents(demo));
        // demo is dropped from the available list because it is installed, which gives the model
        // initial lists that agree with each other.
        available = distro.stream().filter(p -> !p.getProductKey().equals(demo)).collect(Collectors.toList());
    }

    @AfterAll
    static void stopProgram() {
        program.close();
    }

    @BeforeEach
    void initializeModel() {
        // A new model for each test keeps choices from leaking from one test into the next, while
        // the static data is reused.
        model = new InstallerSelectionModel();
        model.initializeProductsList(available, installed, installedComponents, distro);
    }

    @Test
    void inconsistentInitialDataIsRejectedAndKeepsTheFormerLists() {
        // The whole distro, with installed demo included, is rejected as the available list,
        // whether demo's installed components are missing from the map or given as an empty list.
        assertThrows(IllegalArgumentException.class,
                () -> model.initializeProductsList(distro, installed, Map.of(), distro));
        assertThrows(IllegalArgumentException.class,
                () -> model.initializeProductsList(distro, installed, Map.of(demo, List.of()), distro));
        // After both rejections the model still holds the lists from initializeModel.
        assertEquals(available, model.getAvailableProductsInfo());
        assertEquals("Demo server", model.findProductInfo(demo).getDisplayName());
    }

    @Test
    void fullInstallsGoInDistroOrderWithTheirUsers() {
        // Only big gets a user here; tools gets none, so its user info is expected to be empty.
        model.setProductUser(big, new LinuxDefaultProductUserInfo("bigsrv", "secret", "Big", "bigsrv"), true);
        model.selectProductToInstall(big, Set.of(engine));
        // big is chosen before tools, yet the request lists tools first, following the distro
        // order (demo, tools, big) rather than the order of the choices.
        model.selectProductToInstall(tools, Set.of(cli));

        InstallationActionRequest request = model.toInstallationRequest();
        List<ProductInstallationParams> installs = List.copyOf(request.getProductsToInstall());
        assertEquals(List.of(tools, big), installs.stream().map(ProductInstallationParams::getKey).collect(Collectors.toList()));
        assertEquals(Set.of(engine), installs.get(1).getSelectedComponents());
        assertEquals(Optional.empty(), installs.get(0).getUserInfo());
        assertEquals(IUserParameters.UserAction.UPDATE, installs.get(1).getUserInfo().get().getAction());
        assertTrue(request.getProductsToUninstall().isEmpty() && request.getProductsToModify().isEmpty());
        // The products home was never changed, so the request carries none.
        assertFalse(request.getProductsHome().isPresent());
    }

    @Test
    void selectionsOutsideTheProductAreRejected() {
        // demo is installed and not in the available list, so a whole-product install is refused;
        // engine belongs to big, not demo, and samples is not installed, so both component choices
        // are refused as well.
        assertThrows(IllegalArgumentException.class, () -> model.selectProductToInstall(demo, Set.of(core)));
        assertThrows(IllegalArgumentException.class, () -> model.selectComponentsToInstall(demo, Set.of(engine)));
        assertThrows(IllegalArgumentException.class, () -> model.selectComponentsToUninstall(demo, Set.of(samples)));
        // None of the rejected calls leaves a choice behind.
        assertFalse(model.hasChanges());
    }

    @Test
    void uninstallOfAProductNotInstalledFailsAfterDroppingItsInstall() {
        // tools is chosen to install before the uninstall attempt is made.
        model.selectProductToInstall(tools, Set.of(cli));

        assertThrows(IllegalStateException.class, () -> model.selectProductToUninstall(tools));
        // The uninstall throws because tools is not installed, but the install choice made earlier
        // is already gone by then.
        assertFalse(model.isGoingToChange(tools));
    }

    @Test
    void componentsOfAProductNotInstalledAreAlwaysAnInstall() {
        // With nothing installed, the whole distro is available and the installed maps are empty.
        model.initializeProductsList(distro, List.of(), Map.of(), distro);

        // A subset of the components of a product that is not installed becomes a product install
        // with exactly that subset.
        model.selectComponentsToInstall(demo, Set.of(core));

        assertTrue(model.isGoingToInstall(demo));
        assertEquals(Set.of(core), single(model.toInstallationRequest().getProductsToInstall()).getSelectedComponents());
    }

    @Test
    void addingComponentsIsAModificationUntilTheyCoverTheDistroProduct() {
        // samples is demo's only component that is not installed; adding it is a modification with
        // nothing to uninstall.
        model.selectComponentsToInstall(demo, Set.of(samples));

        assertTrue(model.isGoingToModify(demo) && !model.isGoingToInstall(demo));
        ProductModificationParams modify = single(model.toInstallationRequest().getProductsToModify());
        assertEquals(Set.of(samples), modify.getComponentsToInstall());
        assertTrue(modify.getComponentsToUninstall().isEmpty());

        // Choosing core, docs and samples covers the whole distro product, so the modification
        // turns into a full install of all three, even though demo is already installed.
        model.selectComponentsToInstall(demo, Set.of(core, docs, samples));

        assertTrue(model.isGoingToInstall(demo) && !model.isGoingToModify(demo));
        assertEquals(Set.of(core, docs, samples),
                single(model.toInstallationRequest().getProductsToInstall()).getSelectedComponents());
    }

    @Test
    void removingEveryInstalledComponentIsAFullUninstallUnlessSomethingIsAdded() {
        // core and docs are every component of demo that is installed, so removing both becomes a
        // full uninstall of demo.
        model.selectComponentsToUninstall(demo, Set.of(core, docs));

        assertTrue(model.isGoingToUninstall(demo));
        assertEquals(Set.of(core, docs),
                single(model.toInstallationRequest().getProductsToUninstall()).getSelectedComponents());

        // Once samples is being added, removing core and docs is no longer a full uninstall but a
        // modification with both sides filled.
        model.selectComponentsToInstall(demo, Set.of(samples));
        model.selectComponentsToUninstall(demo, Set.of(core, docs));

        InstallationActionRequest request = model.toInstallationRequest();
        assertTrue(request.getProductsToUninstall().isEmpty());
        ProductModificationParams modify = single(request.getProductsToModify());
        assertEquals(Set.of(samples), modify.getComponentsToInstall());
        assertEquals(Set.of(core, docs), modify.getComponentsToUninstall());
    }

    @Test
    void anEmptyChoiceClearsOnlyItsOwnSide() {
        model.selectComponentsToInstall(demo, Set.of(samples));
        model.selectComponentsToUninstall(demo, Set.of(docs));

        // An empty uninstall choice clears only the uninstall side, and the samples install stays;
        // the empty install choice then leaves nothing at all.
        model.selectComponentsToUninstall(demo, Set.of());

        assertTrue(model.hasAnythingToInstall() && !model.hasAnythingToUninstall());
        assertEquals(Optional.of(Set.of(samples)), model.getSelectedToInstallComponents(demo));

        model.selectComponentsToInstall(demo, Set.of());

        assertFalse(model.hasChanges());
    }

    @Test
    void wholeProductChoicesReplaceModificationsAndUnselectDropsTheUserForm() {
        // A user is cached for demo so the test can check that unselecting demo later drops it.
        model.setProductUser(demo, new LinuxDefaultProductUserInfo("demosrv", null, null, null), false);
        model.selectComponentsToInstall(demo, Set.of(samples));

        // A whole-product uninstall replaces the pending samples modification and selects the
        // installed components, core and docs.
        model.selectProductToUninstall(demo);

        assertFalse(model.isGoingToModify(demo));
        assertEquals(Optional.of(Set.of(core, docs)), model.getSelectedToUninstallComponents(demo));

        model.unselectProduct(demo);

        assertFalse(model.hasChanges());
        // unselectProduct clears the choices and also drops the cached Linux user.
        assertNull(model.findCachedLinuxUser(demo));
    }

    @Test
    void confirmationsGoIntoEveryRequestUntilReset() {
        // The set is mutable, and a path is added to it after the confirmation; the request must
        // still hold only the first path, so the model keeps its own copy.
        Set<Path> confirmed = new HashSet<>(Set.of(Paths.get("/products/demo")));
        model.confirmPathsRemoval(confirmed);
        model.confirmSignatureWarningsIgnorance();
        model.confirmHardwareRequirementsIgnorance();
        confirmed.add(Paths.get("/products/other"));

        // A request is built twice; the second one still carries all three confirmations, so
        // building a request does not use them up.
        model.toInstallationRequest();
        InstallationActionRequest request = model.toInstallationRequest();
        assertEquals(Set.of(Paths.get("/products/demo")), request.getDirectoriesToDelete());
        assertTrue(request.isIgnoreSignatureWarnings() && request.isIgnoreHardwareChecks());

        // The reset clears the confirmed paths and both ignore flags together.
        model.resetConfirmedWarnings();

        request = model.toInstallationRequest();
        assertTrue(request.getDirectoriesToDelete().isEmpty());
        assertFalse(request.isIgnoreSignatureWarnings() || request.isIgnoreHardwareChecks());
    }

    @Test
    void diskConsumptionCountsOnlyAddedComponentsUnderTheGivenHome() {
        Path chosen = Paths.get("/chosen");
        Path shown = Paths.get("/shown");
        // The model's products home is set to one path while the disk request is given another;
        // the disk request uses the path it is given, and the installation request keeps the one
        // set on the model.
        model.changeProductsHome(chosen);
        model.selectProductToInstall(tools, Set.of(cli));
        model.selectComponentsToInstall(demo, Set.of(samples));
        model.selectComponentsToUninstall(demo, Set.of(docs));

        DiskConsumptionRequest disk = model.toDiskConsumptionRequest(shown);

        assertEquals(Optional.of(shown), disk.getProductsHome());
        // Only added components are counted: tools with cli and demo with samples, while the docs
        // removal does not appear in the installs.
        assertEquals(Map.of(tools, Set.of(cli), demo, Set.of(samples)), disk.getInstalls().stream()
                .collect(Collectors.toMap(ProductInstallationDiskParams::getKey, ProductInstallationDiskParams::getSelectedComponents)));
        assertEquals(Optional.of(chosen), model.toInstallationRequest().getProductsHome());
    }

    /**
     * single asserts exactly one item and returns it, so the order of the Set does not matter.
     */
    private static <T> T single(Set<T> items) {
        assertEquals(1, items.size(), () -> "one item expected: " + items);
        return items.iterator().next();
    }

    private static DistroProductInfo product(String id) {
        // orElseThrow makes a missing id in the example distro fail at once, during setup.
        return distro.stream().filter(p -> p.getProductKey().getId().equals(id)).findFirst().orElseThrow();
    }

    private static ComponentKey component(String productId, String id) {
        // A component is looked up by its id within the product found by productId.
        return product(productId).getAllComponents().stream()
                .filter(c -> c.getId().equals(id)).findFirst().orElseThrow().getComponentKey();
    }
}
