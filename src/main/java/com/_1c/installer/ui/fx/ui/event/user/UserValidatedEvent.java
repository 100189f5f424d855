package com._1c.installer.ui.fx.ui.event.user;

/**
 * Posted by the manage-user presenters whenever the validity of the user form is recomputed.
 * Events with the same validity are equal.
 */
public final class UserValidatedEvent {
	private final boolean valid;

	public UserValidatedEvent(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		UserValidatedEvent that = (UserValidatedEvent) o;
		return valid == that.valid;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(valid);
	}

	@Override
	public String toString() {
		return "UserValidatedEvent{" +
				"valid=" + valid +
				'}';
	}
}
