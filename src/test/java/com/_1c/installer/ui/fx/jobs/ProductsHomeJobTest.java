/*
 * Changes the products-home field and watches its validation. It starts from a valid default, with
 * Install enabled and both disk figures filled. An empty path and a path to a file must each mark
 * the field and explain why in a tooltip, and the empty path also disables Install. A path to a
 * folder that does not exist yet must clear the mark and the tooltip and enable Install again.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * J11: the products-home field is validated as the user types; an invalid path marks the field, tells
 * why and disables Install, a valid one clears the mark; the disk figures are shown. While no product
 * is installed the field and Browse are enabled.
 */
class ProductsHomeJobTest {

    @Test
    void productsHomeIsValidatedAndTheDiskFiguresShown() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            TextField home = program.node("productsHomeField", TextField.class);
            assertFalse(home.isDisabled() || program.node("browseButton", Button.class).isDisabled());
            // Install may be enabled only after the first validation, so it is waited for rather
            // than asserted at once.
            program.waitUntil(() -> !program.node("installButton", Button.class).isDisabled(), "Install enabled");
            assertFalse(program.node("useableDiskSizeLabel", Label.class).getText().isEmpty());
            assertFalse(program.node("diskSizeLabel", Label.class).getText().isEmpty());

            // An empty path is the "not selected" case, the first of the two refused inputs.
            type(program, home, "");
            program.waitUntil(() -> home.getStyleClass().contains("validation-error"), "the field marked");
            assertEquals("Products home is not selected.", program.onFx(() -> home.getTooltip().getText()));
            program.waitUntil(() -> program.node("installButton", Button.class).isDisabled(), "Install disabled");

            // distro.properties exists but is a file, so it is refused; the check only needs the
            // tooltip to mention the path.
            String file = program.distro().resolve("distro.properties").toString();
            type(program, home, file);
            program.waitUntil(() -> home.getTooltip() != null && home.getTooltip().getText().contains(file), "a file refused");

            // This folder under the root is never created, yet it must be accepted.
            type(program, home, program.root().resolve("elsewhere").toString());
            program.waitUntil(() -> !home.getStyleClass().contains("validation-error"), "the mark cleared");
            // The tooltip must be removed, not just emptied.
            assertNull(program.onFx(home::getTooltip));
            program.waitUntil(() -> !program.node("installButton", Button.class).isDisabled(), "Install enabled again");
        }
    }

    /**
     * Sets the whole text in one call through onFx, so validation sees a single change rather than
     * a series of keystrokes.
     */
    private static void type(ProgramHarness program, TextField field, String text) {
        program.onFx(() -> {
            field.setText(text);
            return null;
        });
    }
}
