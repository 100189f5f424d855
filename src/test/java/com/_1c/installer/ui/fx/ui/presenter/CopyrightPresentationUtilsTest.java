package com._1c.installer.ui.fx.ui.presenter;

import com._1c.packaging.model.shared.CopyrightPeriod;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards the product copyright line: a closed period as "since–till", an open one as its first
 * year, a vendor required.
 */
class CopyrightPresentationUtilsTest {

    /**
     * The expected strings end with the message text, so the tests follow whatever that message
     * says.
     */
    private static final String RESERVED = IMessagesList.Messages.allRightsReserved();

    @Test
    void showsClosedAndOpenPeriods() {
        assertEquals("Copyright \u00a9 Example Ltd, 2020\u20132024. " + RESERVED,
            CopyrightPresentationUtils.createProductCopyrightString("Example Ltd", new CopyrightPeriod(2020, 2024)));
        assertEquals("Copyright \u00a9 Example Ltd, 2020. " + RESERVED,
            CopyrightPresentationUtils.createProductCopyrightString("Example Ltd", new CopyrightPeriod(2020, null)));
    }

    @Test
    void requiresVendor() {
        // An empty vendor name is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
            () -> CopyrightPresentationUtils.createProductCopyrightString("", new CopyrightPeriod(2020, null)));
    }
}
