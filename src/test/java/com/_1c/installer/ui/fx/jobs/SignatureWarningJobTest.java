/*
 * Chooses an unsigned product, presses Install and expects the signature warning view. That view
 * must name both the unsigned product file and the unsigned component file. Confirming the
 * warnings must finish the installation and put the tools' files under products.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J16: an unsigned product stops the installation with its signature warnings; Confirm installs it
 * anyway.
 */
class SignatureWarningJobTest {

    @Test
    void confirmedSignatureWarningsInstallTheUnsignedProduct() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Demo server is already preselected, so this adds Command line tools, the unsigned
            // product, to the run.
            ProductCards.choose(program, "Command line tools", "Install");

            JobSteps.pressInstall(program);
            program.waitForText("There are signature check warnings");
            // The product and component warnings are checked separately, so a failure names the
            // card that lacks its message.
            assertTrue(program.texts().contains("Product file is not signed."), "product card: " + program.texts());
            assertTrue(program.texts().contains("Component file is not signed."), "component card: " + program.texts());

            ProductCards.press(program, "confirmButton");
            program.waitForText("Installation complete!");
            // The file's presence under products/tools proves that the confirmed product was
            // really installed.
            assertTrue(Files.exists(program.root().resolve("products/tools/2.1.0/cli/tools.sh")), "tools are installed");
        }
    }
}
