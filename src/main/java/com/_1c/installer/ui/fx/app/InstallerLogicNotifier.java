/*
 * Executor that passes each command to the UI updater's deferred update instead of running it
 * itself.
 */
package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.mvp.IUiUpdater;

import java.util.concurrent.Executor;

import javax.inject.Inject;

final class InstallerLogicNotifier implements Executor {

	@Inject
	private IUiUpdater uiUpdater;

	@Override
	public void execute(Runnable command) {
		uiUpdater.updateUiDeferred(command);
	}
}
