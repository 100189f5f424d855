package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

/**
 * Steps on the product cards of the list and of the installation view that several job tests share.
 */
final class ProductCards {

    private ProductCards() {
    }

    /** @return the root of the visible card (product list or installation) that names this product */
    static Node card(ProgramHarness program, String product) {
        return program.onFx(() -> {
            List<Node> cards = program.nodes("productLabel", Label.class).stream()
                .filter(label -> product.equals(label.getText()))
                .map(ProductCards::cardRoot)
                .collect(Collectors.toList());
            if (cards.size() != 1) {
                throw new AssertionError(cards.size() + " cards of " + product + "; the window shows " + program.texts());
            }
            return cards.get(0);
        });
    }

    /** @return the node with this fx:id on the card of this product */
    static <N extends Node> N onCard(ProgramHarness program, String product, String fxId, Class<N> type) {
        return program.onFx(() -> type.cast(card(program, product).lookup("#" + fxId)));
    }

    /** @return the style classes of the card of this product */
    static List<String> styles(ProgramHarness program, String product) {
        return program.onFx(() -> List.copyOf(card(program, product).getStyleClass()));
    }

    /** Opens the card's action menu with a click on its action link and chooses the item. */
    static void choose(ProgramHarness program, String product, String action) {
        Hyperlink link = onCard(program, product, "actionStateHyperlink", Hyperlink.class);
        program.mouse(link, MouseEvent.MOUSE_CLICKED);
        program.fireMenuItem(action);
    }

    /** Fires the button with this fx:id on the card of this product. */
    static void press(ProgramHarness program, String product, String fxId) {
        Button button = onCard(program, product, fxId, Button.class);
        program.onFx(() -> {
            button.fire();
            return null;
        });
    }

    /** Fires the one visible button with this fx:id. */
    static void press(ProgramHarness program, String fxId) {
        Button button = program.node(fxId, Button.class);
        program.onFx(() -> {
            button.fire();
            return null;
        });
    }

    private static Node cardRoot(Node node) {
        Node n = node;
        while (n != null && !"productCardRoot".equals(n.getId()) && !"cardRoot".equals(n.getId())) {
            n = n.getParent();
        }
        if (n == null) {
            throw new AssertionError("no card around " + node);
        }
        return n;
    }
}
