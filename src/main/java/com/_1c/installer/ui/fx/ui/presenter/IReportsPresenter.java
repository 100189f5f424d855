/*
 * Presenter contract for the failure reports view, with one request to show failures.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IReportsView;

public interface IReportsPresenter extends IPresenter<IReportsView> {

	public void showFailures();
}
