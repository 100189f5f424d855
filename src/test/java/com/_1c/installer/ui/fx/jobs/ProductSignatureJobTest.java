/*
 * Checks the signature view of a product. First the signature buttons of an unsigned and a
 * verified product must differ in text colour. Then, in the Demo server's view, six files must be
 * reported as verified. A click on the signer's certificate link must toggle its details, and
 * those details must name the expected issuer. Back must lead to the product list again.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J17: the signature button of a product card shows the signatures of the distro, the installer,
 * the product and each component, with certificate details that open on a click; Back returns to
 * the product list. A verified and an unsigned product's signature buttons look different.
 */
class ProductSignatureJobTest {

    @Test
    void signatureViewShowsVerifiedFilesAndCertificateDetails() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            // Only a difference in text fill is required; neither colour is pinned to a value.
            assertNotEquals(program.onFx(() -> ProductCards.onCard(program, "Command line tools", "productSignatureButton", Button.class).getTextFill()),
                program.onFx(() -> ProductCards.onCard(program, "Demo server", "productSignatureButton", Button.class).getTextFill()));
            ProductCards.press(program, "Demo server", "productSignatureButton");
            program.waitForText("Digital signature details");
            // Six is one each for the distro, the installer and the product, plus three
            // components.
            assertEquals(6, program.nodes("messageLabel", Label.class).stream()
                .filter(l -> l.getText().equals("Digital signature is verified.")).count(),
                "distro, installer, product and three components: " + program.texts());

            Hyperlink signer = program.nodes("certNameLink", Hyperlink.class).stream()
                .filter(l -> l.getText().equals("\u2022 Example vendor code signing"))
                .findFirst().orElseThrow();
            // The details pane is looked up from the link's parent, so it belongs to this
            // certificate's entry and to no other.
            TitledPane details = (TitledPane) signer.getParent().lookup("#detailsTitledPane");
            // The state before the click is kept, so the toggle check holds whether the pane
            // starts expanded or collapsed.
            boolean expanded = details.isExpanded();
            program.onFx(() -> {
                signer.fire();
                return null;
            });
            assertEquals(!expanded, program.onFx(details::isExpanded), "a click toggles the details");
            String issuer = program.onFx(() -> ((Text) signer.getParent().lookup("#issuerText")).getText());
            // Only the start of the issuer text is checked, so the rest of the distinguished name
            // may vary.
            assertTrue(issuer.startsWith("CN = Example Root CA"), "issuer of the signer: " + issuer);

            ProductCards.press(program, "backButton");
            // The list is reached once the signature root is gone and the product cards are shown
            // again.
            program.waitUntil(() -> program.nodes("productSignatureRoot", Node.class).isEmpty()
                && !program.nodes("productCardRoot", Node.class).isEmpty(), "the product list");
        }
    }
}
