package com._1c.installer.ui.fx.ui.presenter;

import com._1c.packaging.model.shared.CopyrightPeriod;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Вспомогательные методы работы с информацией об авторских правах и их представлением.
 */
final class CopyrightPresentationUtils {

	/**
	 * Создает строку с информацией об авторских правах.
	 *
	 * @param vendorName имя разработчика или правообладателя.
	 * @param copyrightPeriod период действия авторских прав.
	 * @return строка с информацией об авторских правах.
	 */
	static String createProductCopyrightString(String vendorName, CopyrightPeriod copyrightPeriod) {
		// Both null and empty vendor names are rejected.
		Preconditions.checkArgument(Strings.emptyToNull(vendorName) != null,
				"vendorName must be not empty."); //$NON-NLS-1$
		Preconditions.checkArgument(copyrightPeriod != null,
				"copyrightPeriod must be not empty."); //$NON-NLS-1$

		StringBuilder builder = new StringBuilder("Copyright \u00a9 "); //$NON-NLS-1$
		builder.append(vendorName)
				.append(", ") //$NON-NLS-1$
				.append(copyrightPeriod.getTill() != null
						? Integer.toString(copyrightPeriod.getSince()) + "\u2013" + Integer.toString(copyrightPeriod.getTill()) //$NON-NLS-1$
						: Integer.toString(copyrightPeriod.getSince())).append(". ") //$NON-NLS-1$
				.append(IMessagesList.Messages.allRightsReserved());
		return builder.toString();
	}

	private CopyrightPresentationUtils() {
	}
}
