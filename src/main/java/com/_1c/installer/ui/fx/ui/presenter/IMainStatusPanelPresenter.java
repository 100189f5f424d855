/*
 * Presenter contract for the main status panel, covering a refresh of its buttons and a focus
 * request for install.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IMainStatusPanelView;

public interface IMainStatusPanelPresenter extends IPresenter<IMainStatusPanelView> {

	void refreshButtons();

	void requestInstallButtonFocus();
}
