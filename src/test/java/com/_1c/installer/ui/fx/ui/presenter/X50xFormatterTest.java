package com._1c.installer.ui.fx.ui.presenter;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Guards the certificate texts: the common name with the whole name as fallback, and serial
 * numbers as upper-case hex, a pair a byte.
 */
class X50xFormatterTest {

    @Test
    void fallsBackToWholeNameWithoutCommonName() {
        assertEquals("Example Signer", X50xFormatter.safeCommonName(new X500Principal("CN=Example Signer, O=Example Ltd")));
        X500Principal noCn = new X500Principal("O=Example Ltd, C=RU");
        assertEquals(noCn.toString(), X50xFormatter.safeCommonName(noCn));
    }

    @Test
    void dumpsHexInUpperCasePairsOfWholeBytes() {
        assertEquals("AB CD ", X50xFormatter.hexDump(BigInteger.valueOf(0xABCD)));
        assertEquals("0A BC DE ", X50xFormatter.hexDump(BigInteger.valueOf(0xABCDE)));
    }
}
