package com._1c.installer.ui.fx.ui.presenter;

import java.util.Optional;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards how certificate subjects and issuers are read: one line per RDN from the rightmost,
 * attribute types matched regardless of case, an invalid name refused.
 */
class DistinguishedNameParserTest {

    private final DistinguishedNameParser parser =
        new DistinguishedNameParser(new X500Principal("CN=Example Signer, O=Example Ltd, C=RU"));

    @Test
    void listsRdnsFromTheRightmost() {
        assertEquals("C = RU\nO = Example Ltd\nCN = Example Signer", parser.toMultilinePresentation());
    }

    @Test
    void findsAttributesIgnoringCase() {
        assertEquals(Optional.of("Example Signer"), parser.getAttribute("cn"));
        assertEquals(Optional.empty(), parser.getAttribute("OU"));
        assertThrows(IllegalArgumentException.class, () -> parser.getAttribute(""));
    }

    @Test
    void refusesInvalidName() {
        assertThrows(IllegalArgumentException.class, () -> new DistinguishedNameParser("not a name"));
    }
}
