/*
 * Builds JavaFX context menus and their items for text controls and copy actions.
 * installReadonlyTextContextMenu puts a select-all item and a selection-copy item into a menu
 * through createContextMenu. That method makes every menu auto-hide and close when its node loses
 * focus, and for text input nodes it disables each CopyMenuItem while no text is selected. Another
 * copy item writes a fixed string to the system clipboard through AWT instead of copying from a
 * control.
 */
package com._1c.installer.ui.fx.control.contextmenu;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;

import javax.annotation.Nonnull;

public final class ContextMenuFactory {

    public static void installReadonlyTextContextMenu(TextInputControl control) {
        List<MenuItem> items = Arrays.asList(
                selectAllItem(control),
                copyToClipboardItem(control));
        // Replaces any context menu the control already had.
        control.setContextMenu(createContextMenu(control, items));
    }

    @Nonnull
    public static ContextMenu createContextMenu(Node node, Collection<MenuItem> items) {
        Preconditions.checkArgument(node != null, "node must not be null");
        Preconditions.checkArgument(items != null, "items must not be null");
        // Items keep the collection's iteration order; an empty collection gives an empty menu.
        ContextMenu menu = new ContextMenu(items.toArray(new MenuItem[0]));
        menu.setAutoHide(true);
        // Each created menu adds its own focus listener to the node, so building several menus for
        // one node leaves several listeners.
        hackHideMenuOnNodeFocusLost(node, menu);
        enhanceCopyMenuItem(node, menu);
        return menu;
    }

    @Nonnull
    public static MenuItem selectAllItem(TextInputControl control) {
        Preconditions.checkArgument(control != null, "control must not be null");
        MenuItem item = new MenuItem(IMessagesList.Messages.selectAll());
        item.setOnAction(event -> control.selectAll());
        return item;
    }

    @Nonnull
    public static MenuItem copyToClipboardItem(TextInputControl control) {
        Preconditions.checkArgument(control != null, "control must not be null");
        MenuItem item = new CopyMenuItem();
        // Copies only the control's current selection, using the control's own copy action.
        item.setOnAction(event -> control.copy());
        return item;
    }

    @Nonnull
    public static MenuItem copyToClipboardItem(String text, String data) {
        // Empty strings are rejected just like null, with IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(text), "text must not be null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(data), "data must not be null or empty");
        MenuItem item = new MenuItem(text);
        item.setOnAction(event -> {
            // Uses the AWT system clipboard; the null owner means no notice arrives when other
            // content later replaces this text.
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection(data), null);
        });
        return item;
    }

    @Nonnull
    public static MenuItem copyLinkToClipboardItem(String data) {
        return copyToClipboardItem(IMessagesList.Messages.copyLinkToClipboard(), data);
    }

    @Nonnull
    public static IMessagesList messages() {
        // Returns the shared localized message instance, so callers reuse the same labels as the
        // menu items.
        return IMessagesList.Messages;
    }

    private ContextMenuFactory() {
    }

    private static void enhanceCopyMenuItem(Node node, ContextMenu menu) {
        if (!(node instanceof TextInputControl)) {
            return;
        }
        TextInputControl tec = (TextInputControl) node;
        for (MenuItem item : menu.getItems()) {
            if (item instanceof CopyMenuItem) {
                // With nothing selected the Copy item is disabled, and selecting "abc" enables it;
                // because the property is bound, calling setDisable on it later throws.
                item.disableProperty().bind(Bindings.isEmpty(tec.selectedTextProperty()));
            }
        }
    }

    private static void hackHideMenuOnNodeFocusLost(Node node, ContextMenu menu) {
        node.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Reacts only to losing focus; gaining focus leaves the menu as it is.
            if (!newValue) {
                menu.hide();
            }
        });
    }
}
