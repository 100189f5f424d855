/*
 * Presenter contract for the screen listing failed hardware checks; the caller passes in one
 * hardware validation failure for it to display.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IHwPreconditionsFailedView;

public interface IHwPreconditionsFailedPresenter extends IPresenter<IHwPreconditionsFailedView> {

	void displayErrors(IHardwareValidationFailure errors);
}
