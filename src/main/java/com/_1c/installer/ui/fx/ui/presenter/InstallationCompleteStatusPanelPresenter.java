/*
 * Completes the post-installation panel by binding its finish button to post an exit event, and
 * then asking for focus on that button. Both methods follow the same two steps, and the only
 * difference is whether the exit event carries an error. The view field and postEvent come from
 * the abstract presenter base.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ExitEvent;
import com._1c.installer.ui.fx.ui.view.IInstallationCompleteStatusPanelView;

public class InstallationCompleteStatusPanelPresenter extends AbstractPresenter<IInstallationCompleteStatusPanelView>
		implements IInstallationCompleteStatusPanelPresenter {

	@Override
	public void displayInstallationError(Throwable error) {
		// The failure is captured in the lambda and placed into the exit event, so whatever
		// handles exit receives it on the click.
		view.setFinishButtonAction(event -> postEvent(new ExitEvent(error)));
		// The focus request goes through updateViewDeffered as a method reference instead of being
		// called on the view directly.
		updateViewDeffered(IInstallationCompleteStatusPanelView::requestFinishButtonFocus);
	}

	@Override
	public void displayInstallationResult() {
		// No error is given here, so the exit event is built with its no-argument constructor.
		view.setFinishButtonAction(event -> postEvent(new ExitEvent()));
		updateViewDeffered(IInstallationCompleteStatusPanelView::requestFinishButtonFocus);
	}
}
