/*
 * Opens the main menu and the views behind it. Opening the menu disables the main pane, and a
 * click on the menu's root or the Esc key closes it. The menu counts as open once its pane has
 * slid in to translateX 0. About and Help replace the product list until Back. In the last test,
 * each of three card buttons opens its view with Space. The test waits until the focus is inside
 * that view, and Esc then returns the focus to the same button.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.List;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J22, J23, J24 and J30: the main menu opens over the disabled window and closes on a click
 * outside; About and Help replace the product list until Back; F10 and Esc open and close the menu;
 * a view opened with Space from a card's button gets the focus, so Esc closes it at once.
 */
class MainMenuJobsTest {

    @Test
    void menuOpensOverTheWindowAndClosesOnAClickOutside() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.openMenu(program);
            // The open menu offers these four items.
            assertTrue(program.texts().containsAll(List.of("About", "Help", "Failure reports", "Exit")), "items: " + program.texts());
            // The main pane under the menu is disabled while the menu is open.
            assertTrue(program.onFx(() -> program.node("mainBorderPane", Node.class).isDisabled()), "the window below is disabled");

            // A click on the menu's root, outside the item pane, closes the menu.
            program.mouse(program.node("mainMenuRoot", Node.class), MouseEvent.MOUSE_CLICKED);
            waitForClosedMenu(program);
        }
    }

    @Test
    void aboutShowsTheInstallerUntilBack() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.chooseMenuItem(program, "aboutBox");
            program.waitForText("About program");
            IInstallerInfoService info = program.get(IInstallerInfoService.class);
            assertEquals(info.getTitle() + " (" + info.getVersion() + ")",
                program.onFx(() -> program.node("programNameTextField", TextField.class).getText()));
            assertTrue(program.texts().contains(info.getCopyright()), "copyright: " + program.texts());

            ProductCards.press(program, "backButton");
            waitForProductList(program, "aboutRoot");
        }
    }

    @Test
    void helpShowsTheCommandLineUntilBack() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.chooseMenuItem(program, "helpBox");
            program.waitUntil(() -> !program.nodes("helpTextArea", TextArea.class).isEmpty(), "the help");
            String help = program.onFx(() -> program.node("helpTextArea", TextArea.class).getText());
            // The help text contains the program's usage line with both options.
            assertTrue(help.contains("1ce-installer [--verbose <verbose>] [--source <source>]"), help);
            assertTrue(help.contains("--verbose") && help.contains("--source"), help);

            ProductCards.press(program, "backButton");
            waitForProductList(program, "helpRoot");
        }
    }

    @Test
    void f10OpensAndEscClosesTheMenu() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Keys go to the current focus owner, or to the scene root when nothing has focus.
            Node focused = program.onFx(() -> Optional.ofNullable(program.get(Stage.class).getScene().getFocusOwner())
                .orElse(program.get(Stage.class).getScene().getRoot()));
            program.key(focused, KeyCode.F10);
            // The menu has slid in once its pane reaches translateX 0.
            program.waitUntil(() -> program.nodes("menuPane", Node.class).stream().anyMatch(p -> p.getTranslateX() == 0),
                "the main menu");

            program.key(program.node("mainMenuRoot", Node.class), KeyCode.ESCAPE);
            waitForClosedMenu(program);
        }
    }

    @Test
    void viewOpenedFromACardTakesTheKeysAtOnce() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Each entry is a card button's fx:id and the fx:id of the view root it opens,
            // separated by one space.
            for (String view : List.of("manageUserButton manageUserLinuxRoot", "selectComponentsButton selectDistroComponentsRoot",
                "productSignatureButton productSignatureRoot")) {
                String[] buttonAndRoot = view.split(" ");
                Button button = ProductCards.onCard(program, "Demo server", buttonAndRoot[0], Button.class);
                program.onFx(() -> {
                    button.requestFocus();
                    return null;
                });
                // Space on the focused button opens the view, as a keyboard user would.
                program.key(button, KeyCode.SPACE);
                // lookupAll("*") includes the root itself, so the focus may be on the root or on
                // any node inside it. The view has to take the focus without a click.
                program.waitUntil(() -> !program.nodes(buttonAndRoot[1], Node.class).isEmpty() && focusOwner(program) != null
                    && program.node(buttonAndRoot[1], Node.class).lookupAll("*").contains(focusOwner(program)), "the focus in " + view);

                // Esc goes to whatever holds the focus. Because the view took the focus, one press
                // closes it.
                program.key(focusOwner(program), KeyCode.ESCAPE);
                // After closing, the focus returns to the very button that opened the view.
                program.waitUntil(() -> focusOwner(program) == button, "the product list, focus on " + buttonAndRoot[0]);
            }
        }
    }

    /**
     * Reads the scene's focus owner on the FX thread. It may be null.
     */
    private static Node focusOwner(ProgramHarness program) {
        return program.onFx(() -> program.get(Stage.class).getScene().getFocusOwner());
    }

    /**
     * The menu is closed once its root is gone and the main pane is enabled again.
     */
    private static void waitForClosedMenu(ProgramHarness program) {
        program.waitUntil(() -> program.nodes("mainMenuRoot", Node.class).isEmpty()
            && !program.node("mainBorderPane", Node.class).isDisabled(), "the closed menu");
    }

    /**
     * The view is closed once its root is gone and product cards are shown again.
     */
    private static void waitForProductList(ProgramHarness program, String closedViewId) {
        program.waitUntil(() -> program.nodes(closedViewId, Node.class).isEmpty()
            && !program.nodes("productCardRoot", Node.class).isEmpty(), "the product list");
    }
}
