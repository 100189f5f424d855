package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J14: a failed installation precondition (a products home folder that already holds files) is
 * shown with Retry and Cancel; Cancel leads back to the product list, Retry confirms the removal of
 * the listed folders and installs.
 */
class PreconditionFailedJobTest {

    @Test
    void notEmptyProductsHomeCanBeCancelledOrClearedByRetry() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            Path folder = program.root().resolve("products/demo/1.0.0/core");
            Files.createDirectories(folder);
            Path stray = Files.writeString(folder.resolve("stray.txt"), "left by someone");

            JobSteps.pressInstall(program);
            program.waitForText("Cannot start installation");
            assertTrue(program.texts().stream().anyMatch(t -> t.contains(folder.toString())), "lists " + folder);

            ProductCards.press(program, "cancelButton");
            program.waitUntil(() -> program.nodes("preconditionsFailedRoot", javafx.scene.Node.class).isEmpty()
                && !program.nodes("productCardRoot", javafx.scene.Node.class).isEmpty(), "the product list");
            assertTrue(Files.exists(stray), "Cancel keeps the folder's files");

            JobSteps.pressInstall(program);
            program.waitForText("Cannot start installation");
            ProductCards.press(program, "retryButton");
            program.waitForText("Installation complete!");
            assertFalse(Files.exists(stray), "Retry deletes the confirmed folder's files");
            assertTrue(Files.exists(folder.resolve("bin/demo.sh")), "and installs into it");
        }
    }
}
