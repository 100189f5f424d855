/*
 * Presenter contract for the error view, adding no members.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IErrorView;

public interface IErrorPresenter extends IPresenter<IErrorView> {
}
