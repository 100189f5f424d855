/*
 * One test starts the program on its example distro, takes ProductListComputer from the injector
 * and compares the computer's three lists before and after recording a product as installed in the
 * session's inventory. The second compute call has to pick up that record, which shows that
 * compute reads the session again each time it runs.
 */
package com._1c.installer.ui.fx.ui.controller;

import com._1c.installer.logic.impl.InstallationSession;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Guards the lists the product list is built from: every distro product is available until a product
 * with its key is installed, then only the installed list holds it; each compute reads the session
 * again.
 */
class ProductListComputerTest {

    @Test
    void installedProductsLeaveTheAvailableListOnTheNextCompute() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            ProductListComputer computer = program.get(ProductListComputer.class);
            computer.compute();
            // The three ids appear in distro order, and nothing is installed before any record is
            // made.
            assertEquals(List.of("demo", "tools", "big"), ids(computer.getAvailableProducts()));
            assertEquals(List.of(), computer.getInstalledProducts());

            // The cast gives the test the session's inventory, so an install can be recorded
            // directly without running one.
            InstallationSession session = (InstallationSession) program.get(IInstallationManager.class).currentSession();
            // Index 1 is "tools", following the order asserted above; recording only its first
            // component is enough to move it to the installed list.
            DistroProductInfo tools = computer.getDistroProducts().get(1);
            session.getInventory().recordInstalled(tools, tools.getAllComponents().get(0));
            computer.compute();

            assertEquals(List.of("demo", "big"), ids(computer.getAvailableProducts()));
            assertEquals(List.of("tools"), computer.getInstalledProducts().stream()
                    .map(InstalledProductInfo::getId).collect(Collectors.toList()));
            // The distro list itself is unchanged by the install.
            assertEquals(List.of("demo", "tools", "big"), ids(computer.getDistroProducts()));
        }
    }

    /**
     * The ids are mapped in list order, so the assertions check the order of the products as well
     * as which ones are present.
     */
    private static List<String> ids(List<DistroProductInfo> products) {
        return products.stream().map(p -> p.getProductKey().getId()).collect(Collectors.toList());
    }
}
