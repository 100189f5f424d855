/*
 * Localized Copy item type that menus bind to text selection.
 */
package com._1c.installer.ui.fx.control.contextmenu;

import javafx.scene.control.MenuItem;

class CopyMenuItem extends MenuItem {

    CopyMenuItem() {
        super(IMessagesList.Messages.copyToClipboard());
    }
}
