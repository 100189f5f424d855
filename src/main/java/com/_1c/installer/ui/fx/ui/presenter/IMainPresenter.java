/*
 * Presenter contract for the main window, which places other presenters into its center, bottom
 * and right areas, either as a lasting change or temporarily, and can also stash, restore, stack
 * and remove views.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.view.IMainView;

import javax.annotation.Nullable;

public interface IMainPresenter extends IPresenter<IMainView> {

	void showActivated();

	void changeCenterView(IPresenter<? extends IView> center);

	void changeBottomView(@Nullable IPresenter<? extends IView> bottom);

	void changeRightView(@Nullable IPresenter<? extends IView> right);

	void changeCenterViewTemporary(IPresenter<? extends IView> center);

	void changeBottomViewTemporary(@Nullable IPresenter<? extends IView> bottom);

	void changeRightViewTemporary(@Nullable IPresenter<? extends IView> right);

	boolean confirmInstallationCancellation();

	void stashCurrentView();

	void restoreStashedView();

	void stackView(IPresenter<? extends IView> presenter);

	void removeStackedView(IPresenter<? extends IView> presenter);

	/**
	 * Callers must handle a null result.
	 */
	@Nullable
	IPresenter<? extends IView> getCenterPresenter();

}
