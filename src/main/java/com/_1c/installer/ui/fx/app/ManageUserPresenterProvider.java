/*
 * Chooses the manage-user presenter for the current operating system. Linux and Windows get
 * presenters from their injected providers, and macOS gets a new anonymous presenter whose methods
 * do nothing. Any other OS type fails with IllegalStateException naming that type. The OS type is
 * read from the environment anew for each comparison on every get call.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.presenter.IManageUserPresenter;
import com._1c.installer.ui.fx.ui.presenter.ManageUserLinuxPresenter;
import com._1c.installer.ui.fx.ui.presenter.ManageUserWindowsPresenter;
import com._1c.packaging.model.shared.ProductKey;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

final class ManageUserPresenterProvider implements Provider<IManageUserPresenter<? extends IView>> {

    @Inject
    private IEnvironment environment;

    @Inject
    private Provider<ManageUserLinuxPresenter> manageUserLinuxPresenterProvider;

    @Inject
    private Provider<ManageUserWindowsPresenter> manageUserWindowsPresenterProvider;

    @Override
    public IManageUserPresenter<? extends IView> get() {
        // Constant on the left keeps each comparison false rather than throwing if getOsType
        // returns null, so a null type reaches the last branch and fails with "Os type null is
        // unsupported."
        if (OsType.LINUX.equals(environment.getOsType())) {
            return manageUserLinuxPresenterProvider.get();
        } else if (OsType.WINDOWS.equals(environment.getOsType())) {
            return manageUserWindowsPresenterProvider.get();
        } else if (OsType.MAC_OS.equals(environment.getOsType())) {
            //FIXME: реализовать IManageUserPresenter под macOS
            return new IManageUserPresenter<IView>() {
                @Override
                public void configureManageUserView(ProductKey productKey) {
                }

                @Nonnull
                @Override
                public IView getView() {
                    // This presenter has no view, so any code path that asks it for one on macOS
                    // gets IllegalStateException.
                    throw new IllegalStateException();
                }

                @Override
                public void activate() {
                }

                @Override
                public void deactivate() {
                }

                @Override
                public void onActivate() {
                }

                @Override
                public void onDeactivate() {
                }

                @Override
                public void stashFocus() {
                }

                @Override
                public void restoreFocus() {
                }
            };
        } else {
            throw new IllegalStateException("Os type " + environment.getOsType() + " is unsupported.");
        }
    }
}
