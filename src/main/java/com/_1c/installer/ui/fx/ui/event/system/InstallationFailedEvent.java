/*
 * Immutable event that carries a non-empty error text and the throwable behind an installation
 * failure.
 */
package com._1c.installer.ui.fx.ui.event.system;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class InstallationFailedEvent {

	private final String errorText;
	private final Throwable th;

	public InstallationFailedEvent(String errorText, Throwable th) {		
		// A null or empty text, or a null throwable, throws IllegalArgumentException, so neither
		// getter ever returns null.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(errorText), "errorText must not be null or empty");
		Preconditions.checkArgument(th != null, "th must not be null or empty");
		this.errorText = errorText;
		this.th = th;
	}

	@Nonnull
	public String getErrorText() {
		return errorText;
	}

	@Nonnull
	public Throwable getThrowable() {
		return th;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		InstallationFailedEvent that = (InstallationFailedEvent) o;
		// Both fields count, and Throwable compares by identity, so two events with the same text
		// but different exception objects are unequal.
		return Objects.equals(errorText, that.errorText) &&
				Objects.equals(th, that.th);
	}

	@Override
	public int hashCode() {
		return Objects.hash(errorText, th);
	}

	@Override
	public String toString() {
		// The error text is wrapped in single quotes in the output.
		return "InstallationFailedEvent{" +
				"errorText='" + errorText + '\'' +
				", th=" + th +
				'}';
	}
}
