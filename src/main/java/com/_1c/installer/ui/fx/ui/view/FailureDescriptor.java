package com._1c.installer.ui.fx.ui.view;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Immutable row of the failures table of the reports page: the localized date of the report and
 * the localized failure type. The table's columns read the {@code dateTime} and {@code type}
 * properties.
 */
public final class FailureDescriptor {
	private final String dateTime;
	private final String type;

	public FailureDescriptor(String dateTime, String type) {
		Preconditions.checkArgument(dateTime != null, "dateTime must not be null");
		Preconditions.checkArgument(type != null, "type must not be null");
		this.dateTime = dateTime;
		this.type = type;
	}

	@Nonnull
	public String getDateTime() {
		return dateTime;
	}

	@Nonnull
	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FailureDescriptor that = (FailureDescriptor) o;
		return Objects.equals(dateTime, that.dateTime) &&
				Objects.equals(type, that.type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dateTime, type);
	}

	@Override
	public String toString() {
		return "FailureDescriptor{" +
				"dateTime=" + dateTime +
				", type=" + type +
				'}';
	}
}
