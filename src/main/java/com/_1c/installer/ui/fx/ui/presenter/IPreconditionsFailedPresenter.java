/*
 * Presenter contract for the screen listing failed preconditions; the caller passes in one
 * precondition failure for it to display.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IPreconditionsFailedView;

public interface IPreconditionsFailedPresenter extends IPresenter<IPreconditionsFailedView> {

	void displayErrors(IPreconditionFailure errors);
}
