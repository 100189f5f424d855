package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;

/**
 * Steps of the status panel and the main menu that several job tests take before their own job
 * (the card steps are in {@link ProductCards}).
 */
final class JobSteps {

    private JobSteps() {
    }

    /** Waits until the status panel's Install (Apply, Cancel...) button is enabled and presses it. */
    static void pressInstall(ProgramHarness program) {
        program.waitUntil(() -> !program.node("installButton", Button.class).isDisabled(), "an enabled install button");
        ProductCards.press(program, "installButton");
    }

    /** Fires the visible button with this fx:id without waiting, for a button that opens a modal dialog. */
    static void pressLater(ProgramHarness program, String fxId) {
        Button button = program.node(fxId, Button.class);
        Platform.runLater(button::fire);
    }

    /** Opens the main menu with its button and waits until it has slid in. */
    static void openMenu(ProgramHarness program) {
        ProductCards.press(program, "mainMenuButton");
        program.waitUntil(() -> program.nodes("menuPane", Node.class).stream().anyMatch(p -> p.getTranslateX() == 0),
            "the main menu");
    }

    /** Opens the main menu and clicks its item with this fx:id (aboutBox, helpBox, reportsBox, exitBox). */
    static void chooseMenuItem(ProgramHarness program, String itemId) {
        openMenu(program);
        program.mouse(program.node("menuPane", Node.class), MouseEvent.MOUSE_ENTERED);
        program.mouse(program.node(itemId, Node.class), MouseEvent.MOUSE_CLICKED);
    }
}
