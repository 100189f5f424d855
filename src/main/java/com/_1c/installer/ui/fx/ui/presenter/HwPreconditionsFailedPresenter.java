/*
 * Shows the hardware requirement errors and lets the user go back or go on anyway. Cancel and
 * Escape both reset confirmed warnings and post SelectProductsEvent. Confirm records that the
 * requirements are ignored and posts InstallationConfirmedEvent. Button and key handlers are set
 * in onActivate and removed in onDeactivate.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.InstallationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.SelectProductsEvent;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.IHwPreconditionsFailedView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.inject.Inject;

public class HwPreconditionsFailedPresenter extends AbstractPresenter<IHwPreconditionsFailedView> implements IHwPreconditionsFailedPresenter {

	@Inject
	private InstallerSelectionModel selectionModel;

	/**
	 * Kept in a field so removeKeyPressedAction gets the same instance that was added; a fresh
	 * method reference would not match it.
	 */
	private EventHandler<KeyEvent> keyPressedAction;

	public HwPreconditionsFailedPresenter() {
		keyPressedAction = this::onKeyPressedAction;
	}

	@Override
	public void onActivate() {
		view.setCancelButtonAction(this::onCancelButtonAction);
		view.setConfirmButtonAction(this::onConfirmButtonAction);
		view.addKeyPressedAction(keyPressedAction);
	}

	@Override
	public void onDeactivate() {
		view.resetCancelButtonAction();
		view.resetConfirmButtonAction();
		view.removeKeyPressedAction(keyPressedAction);
	}

	@Override
	public void displayErrors(IHardwareValidationFailure failure) {
		for (String text : failure.getErrors()) {
			// Each error becomes its own bulleted line in the view.
			view.addErrorText("\u2022 " + text);
		}
		view.requestCancelButtonFocus();
	}

	private void onCancelButtonAction(ActionEvent event) {
		back();
	}

	private void onConfirmButtonAction(ActionEvent event) {
		selectionModel.confirmHardwareRequirementsIgnorance();
		postEvent(new InstallationConfirmedEvent());
	}

	private void onKeyPressedAction(KeyEvent event) {
		// Escape is ignored while the root is disabled.
		if (view.getRoot().isDisabled()) {
			// disabled root should not response to key events
			return;
		}

		if (KeyCode.ESCAPE == event.getCode()) {
			back();
		}
	}

	private void back() {
		// Resets confirmed warnings before returning to product selection.
		selectionModel.resetConfirmedWarnings();
		postEvent(new SelectProductsEvent());
	}
}
