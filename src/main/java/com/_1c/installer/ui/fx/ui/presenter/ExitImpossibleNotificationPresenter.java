/*
 * Shows the exit-impossible notification view each time an ExitImpossibleNotificationEvent arrives
 * on the bus; it keeps no state.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.system.ExitImpossibleNotificationEvent;
import com._1c.installer.ui.fx.ui.view.IExitImpossibleNotificationView;
import com.google.common.eventbus.Subscribe;

public class ExitImpossibleNotificationPresenter
        extends AbstractPresenter<IExitImpossibleNotificationView>
        implements IExitImpossibleNotificationPresenter {

    @Subscribe
    public void onExitImpossibleNotificationEvent(ExitImpossibleNotificationEvent event) {
        view.show();
    }
}
