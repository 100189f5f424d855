/*
 * Opens About through the main menu and finds the Copy item in the context menu of the read-only
 * program name field. It clears the selection and the system clipboard first, so the disabled
 * state and the final clipboard text come only from this test's steps. Through synthetic
 * context-menu requests it then fires Select all and Copy. It expects the clipboard to hold the
 * text the About view shows: the title followed by the version in parentheses.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.ui.fx.app.ProgramHarness;

import javafx.geometry.Bounds;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J28: the context menu of a read-only text (the About program name) offers Copy only once text is
 * selected, and Select all then Copy put the whole text on the clipboard.
 */
class CopyJobTest {

    @Test
    void selectAllAndCopyPutTheTextOnTheClipboard() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            JobSteps.chooseMenuItem(program, "aboutBox");
            program.waitForText("About program");
            TextField name = program.node("programNameTextField", TextField.class);
            // The context menu belongs to the FX thread, so the item is looked up there.
            // orElseThrow fails the test if the menu has no Copy item.
            MenuItem copy = program.onFx(() -> name.getContextMenu().getItems().stream()
                .filter(i -> "Copy".equals(i.getText())).findFirst().orElseThrow());
            program.onFx(() -> {
                // With no selection and an empty clipboard, both the disabled check and the final
                // clipboard text depend only on the steps below.
                name.deselect();
                Clipboard.getSystemClipboard().setContent(new ClipboardContent());
                return null;
            });
            // Copy is disabled while nothing is selected.
            assertTrue(program.onFx(copy::isDisable), "Copy waits for a selection");

            // The menu is requested again before each item is fired.
            requestContextMenu(program, name);
            program.fireMenuItem("Select all");
            assertFalse(program.onFx(copy::isDisable), "Copy is offered for the selection");
            requestContextMenu(program, name);
            program.fireMenuItem("Copy");

            IInstallerInfoService info = program.get(IInstallerInfoService.class);
            // The expected string is built like the About view's name, for example "Title (1.2)".
            assertEquals(info.getTitle() + " (" + info.getVersion() + ")",
                program.onFx(() -> Clipboard.getSystemClipboard().getString()));
        }
    }

    /**
     * Focuses the field, then fires a context-menu request 5 pixels inside its top-left corner.
     * The local point is 5,5, and the screen point is the field's screen bounds plus 5. It is
     * marked as a mouse request, with no pick result.
     */
    private static void requestContextMenu(ProgramHarness program, TextField field) {
        program.onFx(() -> {
            field.requestFocus();
            Bounds b = field.localToScreen(field.getBoundsInLocal());
            field.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 5, 5,
                b.getMinX() + 5, b.getMinY() + 5, false, null));
            return null;
        });
    }
}
