package com._1c.installer.ui.fx.mvp;

import com.google.common.base.Preconditions;

import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.Scene;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Presenter implementation.
 */
public abstract class AbstractPresenter<V extends IView> extends BaseController implements IPresenter<V> {

	/** View instance is injected into implementation class. */
	@Inject
	protected V view;

	/**
	 * Node that has been focused at some moment of time. In other words, focus holder.
	 */
	protected Node stashedFocusedNode;

	@Override
	@Nonnull
	public final synchronized V getView() {
		Preconditions.checkState(view != null, "view is not bound");
		return view;
	}

	@Override
	public final synchronized void activate() {
		Preconditions.checkState(view != null, "view is not bound");

		// onActivate runs before registration on the event bus, so no subscriber method can fire
		// while the presenter is still setting up.
		this.onActivate();

		// register all methods annotated with @Subscribe
		eventBus.register(this);
	}

	@Override
	public final synchronized void deactivate() {
		// Unregistering first stops bus events from reaching the presenter; the view is cleared
		// last so onDeactivate can still use it.
		eventBus.unregister(this);

		this.onDeactivate();
		view = null;
	}

	@Override
	public void onActivate() {
		// empty
	}

	@Override
	public void onDeactivate() {
		// empty
	}

	@Override
	public void stashFocus() {
		V currentView = getViewRelaxed();
		if (currentView == null) {
			stashedFocusedNode = null;
			return;
		}

		Scene scene = currentView.getRoot().getScene();
		// A root not attached to a scene leaves the previously stashed node unchanged.
		if (scene != null) {
			stashedFocusedNode = scene.getFocusOwner();
		}
	}

	@Override
	public void restoreFocus() {
		// stashedFocusedNode is read when the deferred action runs, not when restoreFocus is
		// called.
		updateUiDeferred(() -> {
			if (stashedFocusedNode != null) {
				stashedFocusedNode.requestFocus();
			}
		});
	}

	/**
	 * Gets view instance.
	 *
	 * @return either view instance either null
	 *
	 */
	@Nullable
	protected synchronized final V getViewRelaxed() {
		return view;
	}

	/**
	 * Updates view asynchronously.
	 *
	 * @param viewConsummer
	 *        action to perform with view
	 */
	protected final void updateViewDeffered(Consumer<V> viewConsummer) {
		Preconditions.checkArgument(viewConsummer != null, "viewConsumer must not be null.");
		// The view is re-read when the action runs, so a presenter deactivated in the meantime
		// skips the consumer.
		updateUiDeferred(() -> {
			V currentView = getViewRelaxed();
			if (currentView == null) {
				return;
			}
			viewConsummer.accept(currentView);
		});
	}

}
