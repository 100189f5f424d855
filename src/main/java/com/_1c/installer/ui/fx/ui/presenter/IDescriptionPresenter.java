/*
 * Presenter contract for the description view, adding no members.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IDescriptionView;

public interface IDescriptionPresenter extends IPresenter<IDescriptionView> {
}
