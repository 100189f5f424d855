/*
 * Covers choosing products and components on the product list. Each test starts its own program
 * and reads the cards through the ProductCards helpers. Selection is checked through the card's
 * "selected-to-install" style class, the text of its action link, the Install button and the
 * required-disk-space label. The components test works in the Demo server's components view. It
 * reads the check boxes by their text and fires them one at a time, checking the full list of
 * checked names after each click.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

import static com._1c.installer.ui.fx.jobs.ProductCards.choose;
import static com._1c.installer.ui.fx.jobs.ProductCards.onCard;
import static com._1c.installer.ui.fx.jobs.ProductCards.press;
import static com._1c.installer.ui.fx.jobs.ProductCards.styles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J5, J6, J9: choosing products and components on the product list. A product the distro installs by
 * default starts selected; "Install" selects another one; "Cancel selection" withdraws a choice and the
 * Install button follows; the components view keeps dependencies and required components consistent
 * and the choice survives leaving and reopening it.
 */
class SelectionJobsTest {

    @Test
    void installSelectsAProductBesideTheOneTheDistroPreselects() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Demo server starts selected, without any action, because the distro installs it by
            // default.
            assertTrue(styles(program, "Demo server").contains("selected-to-install"));
            assertFalse(styles(program, "Command line tools").contains("selected-to-install"));
            // The label text before the choice is kept, so a recalculation can be detected without
            // knowing either figure.
            String required = program.node("diskSizeLabel", Label.class).getText();

            choose(program, "Command line tools", "Install");
            program.waitUntil(() -> styles(program, "Command line tools").contains("selected-to-install"), "tools selected");
            assertEquals("Install", onCard(program, "Command line tools", "actionStateHyperlink", Hyperlink.class).getText());
            // Any change of the text counts as a recalculation; no particular size is checked.
            program.waitUntil(() -> !required.equals(program.node("diskSizeLabel", Label.class).getText()), "the required space recalculated");
        }
    }

    @Test
    void cancelSelectionWithdrawsTheChoice() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            choose(program, "Demo server", "Cancel selection");
            // Demo server is the only preselected product, so withdrawing it leaves nothing to
            // install and Install is disabled.
            program.waitUntil(() -> program.node("installButton", Button.class).isDisabled(), "Install disabled");
            assertFalse(styles(program, "Demo server").contains("selected-to-install"));
            // The link falls back to "Action..." once no action is chosen.
            assertEquals("Action...", onCard(program, "Demo server", "actionStateHyperlink", Hyperlink.class).getText());
            assertTrue(onCard(program, "Demo server", "selectComponentsButton", Button.class).isDisabled());
        }
    }

    @Test
    void componentChoiceFollowsDependenciesAndIsKept() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            press(program, "Demo server", "selectComponentsButton");
            program.waitForText("Samples");
            // Server and Documentation start checked and Samples unchecked; the list follows the
            // order of the check boxes in the window.
            assertEquals(List.of("Server", "Documentation"), checked(program));
            assertTrue(box(program, "Server").isDisabled(), "a required component cannot be unchecked");

            // Unchecking Documentation leaves only Server.
            fire(program, box(program, "Documentation"));
            assertEquals(List.of("Server"), checked(program));
            // Checking Samples also checks Documentation, which it depends on.
            fire(program, box(program, "Samples"));
            assertEquals(List.of("Server", "Documentation", "Samples"), checked(program), "samples need the documentation");
            // Unchecking Documentation again also unchecks Samples, leaving only Server.
            fire(program, box(program, "Documentation"));
            assertEquals(List.of("Server"), checked(program), "no samples without the documentation");

            // The view is left and reopened so the last check can show that the reduced choice was
            // kept.
            press(program, "backButton");
            program.waitForText("Command line tools");
            press(program, "Demo server", "selectComponentsButton");
            program.waitForText("Samples");
            assertEquals(List.of("Server"), checked(program));
        }
    }

    private static CheckBox box(ProgramHarness program, String name) {
        // Takes the first check box with this text and fails with the window's texts when there is
        // none.
        return program.nodes(CheckBox.class).stream().filter(b -> name.equals(b.getText())).findFirst()
            .orElseThrow(() -> new AssertionError("no check box " + name + "; the window shows " + program.texts()));
    }

    private static List<String> checked(ProgramHarness program) {
        // Names come in window order, which the list comparisons above rely on.
        return program.onFx(() -> program.nodes(CheckBox.class).stream()
            .filter(CheckBox::isSelected).map(CheckBox::getText).collect(Collectors.toList()));
    }

    private static void fire(ProgramHarness program, CheckBox box) {
        program.onFx(() -> {
            // CheckBox.fire toggles the selection and fires an action event, as a click would.
            box.fire();
            return null;
        });
    }
}
