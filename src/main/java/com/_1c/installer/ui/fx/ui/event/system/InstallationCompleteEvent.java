/*
 * Stateless marker event whose instances are all equal and share one constant hash.
 */
package com._1c.installer.ui.fx.ui.event.system;

public final class InstallationCompleteEvent {
	@Override
	public int hashCode() {
		return 19;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null) && (obj instanceof InstallationCompleteEvent);
	}
}
