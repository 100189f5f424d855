/*
 * Moves the keyboard focus between product cards and component check boxes and reads the
 * description panel each time. The panel is a TextFlow whose Text children are joined into one
 * string. For the demo server the test also picks out the children styled as links and checks
 * their texts. Opening a card's component selection shows the first component's description before
 * any check box is focused.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.junit.jupiter.api.Test;

import static com._1c.installer.ui.fx.jobs.ProductCards.onCard;
import static com._1c.installer.ui.fx.jobs.ProductCards.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J4: the description panel follows the focused product card or component check box, and shows the
 * web and mail links of a description as links.
 */
class DescriptionJobTest {

    @Test
    void focusedProductOrComponentShowsItsDescriptionWithLinks() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Focusing a control on a card selects that card's product for the description panel.
            focus(program, onCard(program, "Command line tools", "actionStateHyperlink", Hyperlink.class));
            program.waitUntil(() -> description(program).equals("Tools for the demo server."), "tools description");

            focus(program, onCard(program, "Demo server", "actionStateHyperlink", Hyperlink.class));
            program.waitUntil(() -> description(program).startsWith("A small server"), "demo description");
            // Only children with the text-as-link style class count as links, in their order in
            // the flow. The web link shows its label and the mail link shows the address.
            assertEquals(List.of("the site", "support@example.com"), program.onFx(() -> flow(program).getChildren().stream()
                .filter(n -> n.getStyleClass().contains("text-as-link"))
                .map(n -> ((Text) n).getText())
                .collect(Collectors.toList())));

            // The component view shows the first component's description right away, with no focus
            // change.
            press(program, "Demo server", "selectComponentsButton");
            program.waitUntil(() -> description(program).equals("The server program."), "first component described");
            // orElseThrow fails the test if the component view has no Documentation check box.
            focus(program, program.nodes(CheckBox.class).stream().filter(b -> "Documentation".equals(b.getText())).findFirst().orElseThrow());
            program.waitUntil(() -> description(program).equals("The manual."), "documentation described");
        }
    }

    /**
     * The focus is requested on the FX thread. The callable returns null only because onFx expects
     * a value.
     */
    private static void focus(ProgramHarness program, Node node) {
        program.onFx(() -> {
            node.requestFocus();
            return null;
        });
    }

    private static TextFlow flow(ProgramHarness program) {
        return program.node("descriptionTextFlow", TextFlow.class);
    }

    /**
     * Joins the text of every Text child, links included, so the link labels are part of the
     * compared string. Children that are not Text are skipped.
     */
    private static String description(ProgramHarness program) {
        return program.onFx(() -> flow(program).getChildren().stream()
            .filter(n -> n instanceof Text)
            .map(n -> ((Text) n).getText())
            .collect(Collectors.joining()));
    }
}
