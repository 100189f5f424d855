/*
 * Tests the user-name checks of UserDataValidators inside a running program. Before any test runs,
 * demo and big get Linux forms with the same name "demosrv", and tools gets none. The expected
 * messages rely on the product display names that the distro provides.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards the user form's own checks: the name must be given, and a name that an enabled user of
 * another product already has is refused with those products' names, unless it is the default one.
 * Runs in the program, with "demosrv" set as the user of "demo" and "big".
 */
class UserDataValidatorsTest {

    /**
     * The fields are static because the program and the forms are set up once and shared by every
     * test.
     */
    private static ProgramHarness program;
    private static UserDataValidators validators;
    private static ProductKey demo;
    private static ProductKey tools;
    private static ProductKey big;

    @BeforeAll
    static void startProgram() throws Exception {
        program = ProgramHarness.start();
        validators = program.get(UserDataValidators.class);
        List<DistroProductInfo> products = program.get(IInstallationManager.class).currentSession().distro().getProducts();
        // The products are taken by position, so the tests depend on the order of the distro's
        // product list.
        demo = products.get(0).getProductKey();
        tools = products.get(1).getProductKey();
        big = products.get(2).getProductKey();
        InstallerSelectionModel model = program.get(InstallerSelectionModel.class);
        // The selection model is changed through program.onFx, just as the later calls to
        // validateUserNameInAnotherProduct are made.
        program.onFx(() -> {
            model.setProductUser(demo, new LinuxDefaultProductUserInfo("demosrv", null, "Demo server", "demosrv"), false);
            model.setProductUser(big, new LinuxDefaultProductUserInfo("demosrv", null, null, null), false);
            return null;
        });
    }

    @AfterAll
    static void stopProgram() {
        // The shared program is closed only once, after the last test.
        program.close();
    }

    @Test
    void theNameMustBeGiven() {
        // An empty name fails, and any non-empty name passes this check.
        assertEquals(Optional.of("Username must not be empty"), validators.validateUserNameExists(""));
        assertEquals(Optional.empty(), validators.validateUserNameExists("x"));
    }

    @Test
    void aNameOfOtherProductsIsRefusedWithTheirNames() {
        // For demo only big is named, because demo's own form does not count against it.
        assertEquals(Optional.of("User \"demosrv\" already specified in products \"Data warehouse\""),
                program.onFx(() -> validators.validateUserNameInAnotherProduct("demosrv", false, demo)));

        // Tools has no form, so both holders are named. The check uses contains because the order
        // of the names is not fixed.
        String both = program.onFx(() -> validators.validateUserNameInAnotherProduct("demosrv", false, tools)).orElseThrow();
        assertTrue(both.contains("\"Demo server\"") && both.contains("\"Data warehouse\""), both);
    }

    @Test
    void theDefaultOrAnEmptyNameIsNotCompared() {
        // When the second argument is true, no comparison is made. An empty name is also passed
        // over here, since validateUserNameExists reports it.
        assertEquals(Optional.empty(), program.onFx(() -> validators.validateUserNameInAnotherProduct("demosrv", true, tools)));
        assertEquals(Optional.empty(), program.onFx(() -> validators.validateUserNameInAnotherProduct("", false, tools)));
    }
}
