package com._1c.installer.ui.fx.app;

import java.util.Collections;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards the bundle the FXML "%key" texts go through: a no-argument message of the views'
 * IMessagesList resolves to its text; an unknown key or one that takes arguments is refused.
 */
class G5I18nResourceBundleTest {

    private final ResourceBundle bundle =
        G5I18nResourceBundle.create(com._1c.installer.ui.fx.ui.view.IMessagesList.class);

    @Test
    void resolvesViewMessage() {
        assertEquals(com._1c.installer.ui.fx.ui.view.IMessagesList.Messages.exportLink(), bundle.getString("exportLink"));
        assertTrue(Collections.list(bundle.getKeys()).contains("exportLink"));
    }

    @Test
    void refusesUnknownKeyAndKeyWithArguments() {
        assertThrows(MissingResourceException.class, () -> bundle.getString("noSuchMessage"));
        assertFalse(Collections.list(bundle.getKeys()).contains("alertProductsList"));
    }

    @Test
    void refusesClassWithoutLocalizable() {
        assertThrows(IllegalArgumentException.class, () -> G5I18nResourceBundle.create(String.class));
    }
}
