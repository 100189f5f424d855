/*
 * Runs real installations through the harness and checks the files under root/products/demo/1.0.0.
 * One test slows copying to catch progress strictly between 0 and 1. Another reads each link on a
 * finished card together with its tooltip target. The last three install first, then reopen the
 * program over the same root, so the second run sees the product as installed. That run then
 * uninstalls the product, adds Samples through Modify, or edits the distro descriptor's docs
 * dependencies before Modify.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import static com._1c.installer.ui.fx.jobs.ProductCards.choose;
import static com._1c.installer.ui.fx.jobs.ProductCards.onCard;
import static com._1c.installer.ui.fx.jobs.ProductCards.press;
import static com._1c.installer.ui.fx.jobs.ProductCards.styles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J7, J8, J12, J13: running the chosen changes. Install shows per-product progress and puts the chosen
 * components' files under the products home, then offers the product's and components' links; a later
 * start lists the product as installed, with the products home fixed, and can uninstall it or modify
 * its components.
 */
class InstallationJobsTest {

    /**
     * The property name is written out here. It is cleared in the same test's finally block.
     */
    private static final String DELAY = "e1c.installer.file.delay";

    @Test
    void installShowsProgressAndPutsTheFilesUnderTheProductsHome() throws Exception {
        // The delay slows copying so that a progress value strictly between 0 and 1 can be seen.
        System.setProperty(DELAY, "300");
        try (ProgramHarness program = ProgramHarness.start()) {
            press(program, "installButton");
            // The value must be strictly inside (0, 1), so a bar that only jumps from empty to
            // full fails.
            program.waitUntil(() -> {
                double progress = onCard(program, "Demo server", "progressBar", ProgressBar.class).getProgress();
                return progress > 0 && progress < 1;
            }, "progress of the demo server");
            program.waitForText("Installation complete!");
            assertEquals("Successfully installed.", onCard(program, "Demo server", "statusLabel", Label.class).getText());
            Path version = home(program);
            assertTrue(Files.isRegularFile(version.resolve("core/bin/demo.sh")));
            assertTrue(Files.isRegularFile(version.resolve("docs/readme.txt")));
            // Samples is not chosen by default, so its directory must not exist after a default
            // install.
            assertFalse(Files.exists(version.resolve("samples")), "samples are not chosen by default");
        } finally {
            System.clearProperty(DELAY);
        }
    }

    @Test
    void finishedCardOffersTheProductAndComponentLinks() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            press(program, "installButton");
            program.waitForText("Installation complete!");
            // Collects each hyperlink on the card as its text followed by its tooltip, in lookup
            // order.
            List<String> links = program.onFx(() -> ProductCards.card(program, "Demo server").lookupAll(".hyperlink").stream()
                .map(n -> ((Hyperlink) n).getText() + " -> " + ((Hyperlink) n).getTooltip().getText())
                .collect(Collectors.toList()));
            // In order: the product's site, a command to run the server (the installed script with
            // --version), and the installed readme path.
            assertEquals(List.of(
                "Demo site -> https://example.com/demo",
                "Run the server -> " + home(program).resolve("core/bin/demo.sh") + " --version",
                "Read me -> " + home(program).resolve("docs/readme.txt")), links);
        }
    }

    @Test
    void uninstallRemovesAnInstalledProduct() throws Exception {
        // The first run installs the product. reopen starts a second program over the same root,
        // and that run treats the product as installed.
        try (ProgramHarness first = ProgramHarness.start()) {
            press(first, "installButton");
            first.waitForText("Installation complete!");
            try (ProgramHarness program = first.reopen()) {
                program.waitForText("Installed");
                // Once a product is installed, both the products home field and the Browse button
                // are disabled.
                assertTrue(program.node("productsHomeField", TextField.class).isDisabled()
                    && program.node("browseButton", Button.class).isDisabled(), "the products home is fixed");
                choose(program, "Demo server", "Uninstall");
                program.waitUntil(() -> styles(program, "Demo server").contains("selected-to-uninstall"), "uninstall chosen");
                // Choosing Uninstall renames the status panel's button to _Uninstall.
                program.waitUntil(() -> "_Uninstall".equals(program.node("installButton", Button.class).getText()), "Uninstall button");

                press(program, "installButton");
                program.waitForText("Uninstallation complete!");
                assertEquals("Successfully uninstalled.", onCard(program, "Demo server", "statusLabel", Label.class).getText());
                // Uninstall removes the whole version directory, not just its files.
                assertFalse(Files.exists(home(program)));
            }
        }
    }

    @Test
    void modifyAddsAComponentToAnInstalledProduct() throws Exception {
        try (ProgramHarness first = ProgramHarness.start()) {
            press(first, "installButton");
            first.waitForText("Installation complete!");
            try (ProgramHarness program = first.reopen()) {
                // Modify opens the component view of the installed product.
                choose(program, "Demo server", "Modify");
                program.waitForText("Samples");
                CheckBox samples = program.nodes(CheckBox.class).stream().filter(b -> "Samples".equals(b.getText()))
                    .findFirst().orElseThrow();
                // fire toggles Samples on the FX thread, adding it to the chosen components.
                program.onFx(() -> {
                    samples.fire();
                    return null;
                });
                // Back returns to the list, where the card is now marked for modification.
                press(program, "backButton");
                program.waitUntil(() -> styles(program, "Demo server").contains("selected-to-modify"), "modify chosen");

                press(program, "installButton");
                program.waitForText("Successfully modified.");
                assertTrue(Files.isRegularFile(home(program).resolve("samples/sample.txt")));
                // Modify adds Samples and keeps the components that were already installed.
                assertTrue(Files.isRegularFile(home(program).resolve("docs/readme.txt")), "installed components stay");
            }
        }
    }

    @Test
    void modifyShowsComponentsWhoseDependenciesFormACycle() throws Exception {
        try (ProgramHarness first = ProgramHarness.start()) {
            press(first, "installButton");
            first.waitForText("Installation complete!");
            // Between the runs, docs' dependency list in the distro descriptor is changed from
            // core to core,samples. The test only needs Modify to still reach the component view
            // and show Samples.
            Path descriptor = first.distro().resolve("distro.properties");
            Files.writeString(descriptor, Files.readString(descriptor)
                .replace("docs.dependencies=core", "docs.dependencies=core,samples"));
            try (ProgramHarness program = first.reopen()) {
                choose(program, "Demo server", "Modify");
                program.waitForText("Samples");
            }
        }
    }

    /**
     * The installed product's version directory under the harness root.
     */
    private static Path home(ProgramHarness program) {
        return program.root().resolve("products/demo/1.0.0");
    }
}
