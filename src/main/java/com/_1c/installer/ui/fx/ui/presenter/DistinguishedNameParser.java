/*
 * Parses an X.500 distinguished name string into its relative names with LdapName. It then offers
 * a one-line-per-RDN text form and a case-insensitive lookup of an attribute value by type.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.naming.NamingException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * X.500 distinguished names parser
 */
final class DistinguishedNameParser {

	/**
	 * Relative distinguished names of the parsed distinguished name
	 */
	private final List<Rdn> rdns;

	DistinguishedNameParser(X500Principal principal) {
		// Delegates with the principal's string form of the name.
		this(principal.getName());
	}

	DistinguishedNameParser(String dn) {
		Preconditions.checkArgument(
			dn != null,
			"dn must not be null"
		);
		try {
			LdapName name = new LdapName(dn);
			// LdapName lists RDNs rightmost first, so "CN=a,O=b" becomes the list O then CN.
			rdns = name.getRdns();
		} catch (NamingException ex) {
			// Any DN that LdapName rejects becomes IllegalArgumentException with the input quoted
			// in the message.
			throw new IllegalArgumentException(String.format("String \"%s\" is not valid DN.", dn));
		}
	}

	@Nonnull
	String toMultilinePresentation() {
		// For "CN=a,O=b" this gives "O = b" and "CN = a" on separate lines, in stored RDN order.
		return rdns.stream()
				   .map(rdn -> rdn.getType() + " = " + rdn.getValue())
				   .collect(Collectors.joining("\n"));
	}

	@Nonnull
	Optional<String> getAttribute(String attributeName) {
		Preconditions.checkArgument(
			!Strings.isNullOrEmpty(attributeName),
			"attributeName must not be null or empty"
		);

		// Type matching ignores case, so "cn" finds CN; if several RDNs share the type, findAny
		// does not promise which one is returned.
		return rdns.stream()
				   .filter(rdn -> rdn.getType().equalsIgnoreCase(attributeName))
				   .findAny()
				   .map(rdn -> rdn.getValue().toString());
	}
}
