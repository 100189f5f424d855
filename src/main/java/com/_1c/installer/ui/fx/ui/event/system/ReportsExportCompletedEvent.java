package com._1c.installer.ui.fx.ui.event.system;

/**
 * Posted when the export of the reports ends, successfully or not. A cancelled export posts none.
 * Events with the same outcome are equal.
 */
public final class ReportsExportCompletedEvent {

	private final boolean success;

	public ReportsExportCompletedEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ReportsExportCompletedEvent that = (ReportsExportCompletedEvent) o;
		return success == that.success;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(success);
	}

	@Override
	public String toString() {
		return "ReportsExportCompletedEvent {" +
				"success=" + success +
				'}';
	}
}
