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
		// For example, 0xABCDE gives "AB CD E", and 0xABCD gives "AB CD " with a trailing space.
		return value.toString(16).toUpperCase().replaceAll("..", "$0 ");
	}
}
