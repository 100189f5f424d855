/*
 * Error event that adds a retry flag to the wrapped exception, and both values count for equality
 * and hashing.
 */
package com._1c.installer.ui.fx.ui.event.system;

import java.util.Objects;

public class ApplicationErrorEvent extends ErrorEvent {

	private final boolean canRetry; 

	public ApplicationErrorEvent(Throwable exception, boolean canRetry) {
		super(exception);
		this.canRetry = canRetry;
	}

	public boolean isCanRetry() {
		return canRetry;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ApplicationErrorEvent that = (ApplicationErrorEvent) o;
		// Throwable keeps identity equality, so two events match only when they hold the same
		// exception object and the same flag.
		return Objects.equals(exception, that.exception) &&
				canRetry == that.canRetry;
	}

	@Override
	public int hashCode() {
		return Objects.hash(exception, canRetry);
	}

	@Override
	public String toString() {
		return "ApplicationErrorEvent {" +
				"exception=" + exception +
				", canRetry=" + canRetry +
				'}';
	}
}
