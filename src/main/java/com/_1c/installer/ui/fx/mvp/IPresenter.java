package com._1c.installer.ui.fx.mvp;

import javax.annotation.Nonnull;

/**
 * Presenter abstraction.
 *
 * @param <V>
 *        view interface
 */
public interface IPresenter<V extends IView> {

	/**
	 * Gets view that governed by this presenter.
	 *
	 * @return view
	 */
	@Nonnull
	V getView();

	/**
	 * Activates presenter.
	 */
	void activate();

	/**
	 * Deactivates presenter.
	 */
	void deactivate();

	/**
	 * Callback method to be called after view assignment.
	 */
	void onActivate();

	/**
	 * Callback method to be called before view unassignment.
	 */
	void onDeactivate();

	/**
	 * Informs presenter that it has been replaced by another presenter to remember focused node.
	 */
	void stashFocus();

	/**
	 * Restores focus on formerly focused node given by previous presenter.
	 */
	void restoreFocus();

}
