/*
 * Presenter contract for the view that shows signature warnings, with a single display call.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.ISignatureWarningView;

public interface ISignatureWarningPresenter extends IPresenter<ISignatureWarningView> {

    void displaySignatureWarnings();
}
