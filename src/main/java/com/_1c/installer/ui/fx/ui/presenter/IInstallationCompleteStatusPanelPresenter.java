/*
 * Presenter contract for the status panel shown once installation ends, with one entry point for a
 * failure that carries its error and one for a normal result.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IInstallationCompleteStatusPanelView;

public interface IInstallationCompleteStatusPanelPresenter extends IPresenter<IInstallationCompleteStatusPanelView> {

	void displayInstallationError(Throwable error);

	void displayInstallationResult();

}
