/*
 * Presenter contract for the help view, adding no members.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IHelpView;

public interface IHelpPresenter extends IPresenter<IHelpView> {
}
