/*
 * Error event for validation failures; unlike the retry-carrying variant, it adds no state beyond
 * the exception.
 */
package com._1c.installer.ui.fx.ui.event.system;

import java.util.Objects;

public class ValidationErrorEvent extends ErrorEvent {

	public ValidationErrorEvent(Throwable exception) {
		super(exception);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ValidationErrorEvent that = (ValidationErrorEvent) o;
		// Two events are equal only for the same exception object, since Throwable keeps identity
		// equality.
		return Objects.equals(exception, that.exception);
	}

	@Override
	public int hashCode() {
		return Objects.hash(exception);
	}

	@Override
	public String toString() {
		return "ValidationErrorEvent {" +
				"exception=" + exception +
				'}';
	}

}
