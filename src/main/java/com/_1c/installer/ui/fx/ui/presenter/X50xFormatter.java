package com._1c.installer.ui.fx.ui.presenter;

import java.math.BigInteger;

import javax.annotation.Nonnull;
import javax.security.auth.x500.X500Principal;

/**
 * Последовательное представление объектных идентификаторов и связанных объектов, зарезервированных Рекомендацией
 * ITU-T X.500 и смежной с нею Рекомендации ITU-T X.509.
 */
final class X50xFormatter
{
	/**
	 * Static helpers only; not meant to be instantiated.
	 */
	private X50xFormatter()
	{
	}
	
	@Nonnull
	static String safeCommonName(X500Principal dn)
	{
		// Returns the full principal string when there is no CN.
		return new DistinguishedNameParser(dn).getAttribute("CN").orElse(dn.toString());
	}
	
	@Nonnull
	static String multilineDn(X500Principal dn)
	{
		return new DistinguishedNameParser(dn).toMultilinePresentation();
	}
	
	/**
	 * Выбранное представление: BigInteger в шестнадцатиричном алфавите в верхнем регистре, при этом
	 * символы сгруппированы в пары, разделённые пробелом.
	 */
	@Nonnull
	static String hexDump(BigInteger value)
	{
		// Each pair is one byte: 0xABCDE gives "0A BC DE ", and 0xABCD gives "AB CD ", with a trailing space.
		String hex = value.toString(16).toUpperCase();
		return (hex.length() % 2 == 0 ? hex : "0" + hex).replaceAll("..", "$0 ");
	}
}
