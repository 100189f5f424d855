package com._1c.installer.ui.fx.ui.event.user;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The exit event. It carries the exit status and, for an abnormal termination, the failure that caused it.
 * Equality and hash code depend on the exit status only.
 */
public final class ExitEvent {
	/**
	 * Pre-defined exit status.
	 */
	public enum ExitStatus {
		NORMAL,
		FAILURE
	}

	private final ExitStatus exitStatus;
	private final Throwable failure;

	/**
	 * Creates exit event with exit status {@link ExitStatus#NORMAL}.
	 */
	public ExitEvent() {
		// The no-arg form always means a normal exit and carries no failure.
		this.exitStatus = ExitStatus.NORMAL;
		this.failure = null;
	}

	/**
	 * Creates exit event with exit status {@link ExitStatus#FAILURE},
	 * internally setting to {@link ExitEvent#exitStatus} {@link ExitStatus#FAILURE} value.
	 *
	 * @param failure the failure. Could be an actual exception or any marker, that would help to clarify
	 *                failure - the description of the failure. Should report helpful data about the failure.
	 */
	public ExitEvent(@Nonnull Throwable failure) {
		// A failure exit must name its cause, so null is rejected.
		Preconditions.checkArgument(failure != null, "failure must not be null for " + ExitStatus.FAILURE + ".");
		this.exitStatus = ExitStatus.FAILURE;
		this.failure = failure;
	}

	@Nonnull
	public ExitStatus getExitStatus() {
		return exitStatus;
	}

	@Nonnull
	public Throwable getFailure() {
		// Reading the failure of a NORMAL exit throws IllegalStateException instead of returning
		// null.
		Preconditions.checkState(exitStatus == ExitStatus.FAILURE, "This method is allowed to be called when status is " +
				ExitStatus.FAILURE + ".");

		return failure;
	}


	@Override
	public int hashCode() {
		// Hash and equality use only the status. Two FAILURE events with different causes
		// therefore compare equal.
		return exitStatus.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof ExitEvent) && Objects.equals(exitStatus, ((ExitEvent)obj).exitStatus);
	}
}
