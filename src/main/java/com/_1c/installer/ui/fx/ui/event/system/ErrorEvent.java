/*
 * Abstract base for error events that hold one non-null exception; its package-private constructor
 * means only classes in this package can extend it.
 */
package com._1c.installer.ui.fx.ui.event.system;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public abstract class ErrorEvent {

	protected final Throwable exception;

	ErrorEvent(Throwable exception) {
		Preconditions.checkArgument(exception != null, "exception must not be null");
		this.exception = exception;
	}

	@Nonnull
	public Throwable getException() {
		return exception;	
	}
}
