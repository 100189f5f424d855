/*
 * Presenter contract for the about view, adding nothing to IPresenter.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IAboutView;

public interface IAboutPresenter extends IPresenter<IAboutView> {
}
