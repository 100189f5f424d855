/*
 * Shows installation precondition failures and lets the user go back to product selection or
 * retry. displayErrors keeps a products-home-not-empty failure so that Retry can first confirm
 * removal of its existing paths in the selection model, then post InstallationConfirmedEvent; any
 * other failure clears it. Cancel and Escape both reset confirmed warnings and post
 * SelectProductsEvent.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.IProductsHomeNotEmptyFailure;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.InstallationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.SelectProductsEvent;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.IPreconditionsFailedView;
import com.google.common.base.Joiner;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.inject.Inject;

public class PreconditionsFailedPresenter extends AbstractPresenter<IPreconditionsFailedView>
		implements IPreconditionsFailedPresenter {

	@Inject
	private InstallerSelectionModel selectionModel;

	/**
	 * Held in a field so the same instance can be removed in onDeactivate.
	 */
	private EventHandler<KeyEvent> keyPressedHandler = this::onKeyPressedAction;

	/**
	 * Set only while the shown failure is of that type; cleared after Retry uses it.
	 */
	private IProductsHomeNotEmptyFailure productsHomeNotEmptyFailure;

	@Override
	public void onActivate() {
		view.setCancelButtonAction(this::onCancelButtonAction);
		view.setRetryButtonAction(this::onRetryButtonAction);
		view.addKeyPressedAction(keyPressedHandler);
	}

	@Override
	public void onDeactivate() {
		view.resetCancelButtonAction();
		view.resetRetryButtonAction();
		view.removeKeyPressedAction(keyPressedHandler);
	}

	@Override
	public void displayErrors(IPreconditionFailure failure) {
		// This failure's errors join with spaces into one text, while the errors of other failures
		// each become a bulleted line: errors "A" and "B" give "A B" here, but "• A" and "• B"
		// otherwise.
		if (failure instanceof IProductsHomeNotEmptyFailure) {
			view.addErrorText(Joiner.on(' ').join(failure.getErrors()));
			productsHomeNotEmptyFailure = (IProductsHomeNotEmptyFailure) failure;
		} else {
			failure.getErrors().forEach(text -> view.addErrorText("\u2022 " + text));
			productsHomeNotEmptyFailure = null;
		}
		view.requestCancelButtonFocus();
	}

	private void onCancelButtonAction(ActionEvent event) {
		back();
	}

	private void onRetryButtonAction(ActionEvent event) {
		if (productsHomeNotEmptyFailure != null) {
			selectionModel.confirmPathsRemoval(productsHomeNotEmptyFailure.getExistingPaths());
			// Cleared so that a later retry does not confirm the same paths again.
			productsHomeNotEmptyFailure = null;
		}
		postEvent(new InstallationConfirmedEvent());
	}

	private void onKeyPressedAction(KeyEvent event) {
		if (view.getRoot().isDisabled()) {
			return;
		}
		if (KeyCode.ESCAPE == event.getCode()) {
			back();
		}
	}

	private void back() {
		selectionModel.resetConfirmedWarnings();
		postEvent(new SelectProductsEvent());
	}
}
