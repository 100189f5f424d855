/*
 * Immutable event that wraps one non-null precondition failure; equality, hashing and text all
 * come from that failure.
 */
package com._1c.installer.ui.fx.ui.event.system;

import com._1c.installer.logic.session.install.IPreconditionFailure;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class PreconditionsFailedEvent {

	private final IPreconditionFailure failure; 

	public PreconditionsFailedEvent(IPreconditionFailure failure) {
		// A null failure throws IllegalArgumentException here, which is what lets getFailure
		// promise a non-null result.
		Preconditions.checkArgument(failure != null, "failure must not be null");
		this.failure = failure;
	}

	@Nonnull
	public IPreconditionFailure getFailure() {
		return failure;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The getClass check, rather than instanceof, means only exact PreconditionsFailedEvent
		// instances can compare equal.
		if (o == null || getClass() != o.getClass())
			return false;
		PreconditionsFailedEvent that = (PreconditionsFailedEvent) o;
		return Objects.equals(failure, that.failure);
	}

	@Override
	public int hashCode() {
		return Objects.hash(failure);
	}

	@Override
	public String toString() {
		return "PreconditionsFailedEvent{" +
				"failure=" + failure +
				'}';
	}
}
