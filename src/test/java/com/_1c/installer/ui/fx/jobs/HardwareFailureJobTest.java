package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Files;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J15: a product that needs more memory than the machine has stops the installation with the
 * hardware view; Cancel leads back to the product list, Confirm installs despite the failure.
 */
class HardwareFailureJobTest {

    @Test
    void hardwareFailureCanBeCancelledOrConfirmed() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            ProductCards.choose(program, "Data warehouse", "Install");

            JobSteps.pressInstall(program);
            program.waitForText("Please confirm installation");
            assertTrue(program.texts().stream().anyMatch(t -> t.startsWith("\u2022 ") && t.contains("Data warehouse")),
                "the memory failure of the product: " + program.texts());
            ProductCards.press(program, "cancelButton");
            program.waitUntil(() -> program.nodes("hwPreconditionsFailedRoot", Node.class).isEmpty()
                && !program.nodes("productCardRoot", Node.class).isEmpty(), "the product list");

            JobSteps.pressInstall(program);
            program.waitForText("Please confirm installation");
            ProductCards.press(program, "confirmButton");
            program.waitForText("Installation complete!");
            assertTrue(Files.exists(program.root().resolve("products/big/3.0.0/engine/engine.dat")), "big is installed");
        }
    }
}
