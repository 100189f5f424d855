/*
 * Presenter contract for the exit-impossible notification view, adding no members to IPresenter.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IExitImpossibleNotificationView;

public interface IExitImpossibleNotificationPresenter
        extends IPresenter<IExitImpossibleNotificationView> {
}
