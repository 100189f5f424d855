package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com.google.common.base.Preconditions;

import javafx.application.Platform;

/**
 * UI updater over the JavaFX application thread. An immediate update runs at once when the caller
 * is already on that thread and is queued otherwise; a deferred update is always queued.
 */
final class FxUiUpdater implements IUiUpdater {

	@Override
	public void updateUi(Runnable action) {
		Preconditions.checkArgument(action != null, "action must not be null");
		// Running inline on the FX thread keeps callers that wait for the result (FxViewFactory)
		// from blocking the very thread that should serve them.
		if (Platform.isFxApplicationThread()) {
			action.run();
		} else {
			Platform.runLater(action);
		}
	}

	@Override
	public void updateUiDeferred(Runnable action) {
		Preconditions.checkArgument(action != null, "action must not be null");
		Platform.runLater(action);
	}
}
