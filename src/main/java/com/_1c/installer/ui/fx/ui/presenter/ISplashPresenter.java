/*
 * Presenter contract for the splash view; it adds no methods.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.ISplashView;

public interface ISplashPresenter extends IPresenter<ISplashView> {
}
