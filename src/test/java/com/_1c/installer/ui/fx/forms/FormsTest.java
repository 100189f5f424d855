/*
 * Checks the form layer against real JavaFX controls. The constructor builds a text field and a
 * check box field and gives them validators. Each test then drives them by setting the control's
 * text or selection, or the field's value, and reads isValid, the tooltip text and the error style
 * class. JUnit makes a new instance for each test method, so no test sees the state another test
 * left behind. A field counts as valid until its first validation. The last two tests join the
 * same fields into a SimpleForm to check overall validity, lookup by name and the builder's
 * refusals.
 */
package com._1c.installer.ui.fx.forms;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards form validation: a field runs its validators on every change and shows the first error
 * on its control (tooltip and style class); a form is valid only while all of its fields are.
 */
class FormsTest {

    /**
     * The control is kept apart from its field so tests can set its text directly and then inspect
     * its tooltip and style classes.
     */
    private final TextField portText = new TextField();

    private final FxTextField port;

    private final CheckBox acceptBox = new CheckBox();

    /**
     * The field is built here, but its validator is added in the constructor.
     */
    private final FxCheckBoxField accept = FxCheckBoxField.builder("accept").checkBox(acceptBox).build();

    /**
     * This is static and runs before JUnit constructs the test instance, so the toolkit is up
     * before the field initializers create the controls.
     */
    @BeforeAll
    static void toolkit() {
        ProgramHarness.startToolkit();
    }

    FormsTest() {
        // The tooltip is set before the field is built. The first test expects the error to be
        // added below this text and the plain text to return once the field is valid.
        portText.setTooltip(new Tooltip("Port"));
        port = FxTextField.builder("port").textField(portText).build();
        // Order matters: only the first failing validator's message is shown. For "" this one
        // gives "Required" and the next one would give "Digits only", but the tooltip reads
        // "Port\n\nRequired".
        port.addValidator(v -> v == null || v.isEmpty() ? Optional.of("Required") : Optional.empty());
        // \d+ needs at least one digit, so "x" fails here and "80" passes both validators.
        port.addValidator(v -> v.matches("\\d+") ? Optional.empty() : Optional.of("Digits only"));
        accept.addValidator(v -> Boolean.TRUE.equals(v) ? Optional.empty() : Optional.of("Accept"));
    }

    @Test
    void textFieldShowsFirstErrorBelowItsTooltipAndClearsIt() {
        // The text starts empty, so setting "" directly would be no change and would run no
        // validation. Going through "x" makes the change to "" count.
        portText.setText("x");
        portText.setText("");
        assertFalse(port.isValid());
        assertEquals("Port\n\nRequired", portText.getTooltip().getText());
        // Both "x" and "" failed, yet the error style class must appear exactly once, so repeated
        // failures must not stack it.
        assertEquals(1, portText.getStyleClass().stream().filter(IFormField.FIELD_ERROR_STYLE_CLASS::equals).count());

        portText.setText("80");
        assertTrue(port.isValid());
        // Once the field is valid, its tooltip falls back to the plain text with no error part.
        assertEquals("Port", portText.getTooltip().getText());
        assertFalse(hasError(portText));
    }

    @Test
    void checkBoxValidatesSelectionAndDropsErrorTooltip() {
        // The toggle is needed because a check box starts unselected, so setting false alone would
        // not change the value.
        acceptBox.setSelected(true);
        acceptBox.setSelected(false);
        assertFalse(accept.isValid());
        // This box had no tooltip of its own, so the error tooltip holds only the message.
        assertEquals("Accept", acceptBox.getTooltip().getText());

        acceptBox.setSelected(true);
        assertTrue(accept.isValid());
        // Unlike the text field, the box has no plain tooltip to restore, so the tooltip is
        // removed entirely.
        assertNull(acceptBox.getTooltip());
        assertFalse(hasError(acceptBox));
    }

    @Test
    void setValueValidatesEvenWithoutChange() {
        // No validation has run yet, so the field counts as valid even though its text is empty
        // and would fail "Required".
        assertTrue(port.isValid());
        // The value is already "", yet setValue still runs the validators.
        port.setValue("");
        assertFalse(port.isValid());
    }

    @Test
    void laterListenerSeesValidityBeforeTheChange() {
        AtomicBoolean seen = new AtomicBoolean();
        // This listener is added after the field's own wiring. On the change to "x" it still reads
        // true, the result from "1"; the invalid state shows only after setText returns.
        port.valueProperty().addListener((o, old, value) -> seen.set(port.isValid()));
        port.setValue("1");
        portText.setText("x");
        assertTrue(seen.get());
        assertFalse(port.isValid());
    }

    @Test
    void formIsValidOnlyWhileEveryFieldIs() {
        // Both fields are new and not yet validated, so the new form starts valid.
        SimpleForm form = SimpleForm.builder().field(port).field(accept).build();
        assertTrue(form.isValid());
        // "x" fails the digits validator, and that one field makes the whole form invalid.
        port.setValue("x");
        assertFalse(form.isValid());
        // "1" is valid again, and the box is selected. The form is expected to be valid with both
        // fields passing.
        port.setValue("1");
        acceptBox.setSelected(true);
        assertTrue(form.isValid());

        assertSame(port, form.getField("port"));
        // An unknown name throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> form.getField("none"));
    }

    @Test
    void formRefusesDuplicateNamesAndNoFields() {
        // This is a different field object under the same name "port". The builder refuses it with
        // IllegalArgumentException, while an empty builder throws IllegalStateException.
        FxTextField other = FxTextField.builder("port").textField(new TextField()).build();
        assertThrows(IllegalArgumentException.class, () -> SimpleForm.builder().field(port).field(other).build());
        assertThrows(IllegalStateException.class, () -> SimpleForm.builder().build());
    }

    /**
     * Checks only whether the error style class is present; the first test's count assertion
     * covers duplicates.
     */
    private static boolean hasError(Control control) {
        return control.getStyleClass().contains(IFormField.FIELD_ERROR_STYLE_CLASS);
    }
}
