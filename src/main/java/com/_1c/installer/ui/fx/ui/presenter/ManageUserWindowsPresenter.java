/*
 * Drives the form for editing one installer product's Windows user account.
 * configureManageUserView loads the product's default user and the model's cached user record,
 * attaches validators and listeners to the view's fields, then fills the fields from that record.
 * Every value listener writes straight back into the cached record, and visibility and validity
 * decisions read the record rather than the view. The password-match and form-validity flags
 * together decide whether the back button and Escape may close the form, and what
 * UserValidatedEvent is posted. onActivate attaches the button, hyperlink and key handlers, and
 * onDeactivate detaches them.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.distro.product.WindowsDefaultProductUserInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.UserManagementCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.UserValidatedEvent;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.model.WindowsUserFormData;
import com._1c.installer.ui.fx.ui.view.IManageUserWindowsView;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class ManageUserWindowsPresenter extends AbstractPresenter<IManageUserWindowsView>
		implements IManageUserPresenter<IManageUserWindowsView> {

	@Inject
	private IInstallationManager manager;
	@Inject
	private InstallerSelectionModel model;
	@Inject
	private UserDataValidators validators;

	/**
	 * Kept in a field so that the exact handler instance added in onActivate can be removed in
	 * onDeactivate; a fresh method reference would be a different object.
	 */
	private EventHandler<KeyEvent> keyPressedHandler = this::onKeyPressedAction;

	private ProductKey productKey;
	private WindowsDefaultProductUserInfo defaultUserInfo;
	/**
	 * Backing record for the form; the field listeners keep it in step with what the user types.
	 */
	private WindowsUserFormData cachedUserParameters;

	/**
	 * Both flags start true and are combined into every UserValidatedEvent; checkPasswordsAreSame
	 * sets the first and the form validity listener sets the second.
	 */
	private boolean passwordsMatches = true;
	private boolean formValid = true;
	/**
	 * Cached so the Escape handler can follow the same rule as the button without recomputing it.
	 */
	private boolean backButtonEnabled = true;

	@Override
	public void onActivate() {
		view.setBackButtonAction(this::onBackButtonAction);
		view.setResetHyperlinkAction(this::onResetHyperlinkAction);
		view.addKeyPressedAction(keyPressedHandler);

		updateViewDeffered(currentView -> currentView.requestUserNameTextFocus());
	}

	@Override
	public void onDeactivate() {
		view.resetBackButtonAction();
		view.resetResetHyperlinkAction();
		view.removeKeyPressedAction(keyPressedHandler);
	}

	/**
	 * The model must hold ProductInfo for the key, or an IllegalStateException is thrown. The
	 * steps run in this order because the listeners added by bindToForm read the loaded record,
	 * and fillForm comes last so its setValue calls pass through those validators and listeners.
	 */
	@Override
	public void configureManageUserView(ProductKey productKey) {
		Preconditions.checkArgument(productKey != null, "productKey must not be null");

		this.productKey = productKey;

		ProductInfo productInfo = model.findProductInfo(productKey);
		Preconditions.checkState(productInfo != null, "model does not contain product info for key %s", productKey);

		view.setProductTitleLabelText(productInfo.getDisplayName());

		loadInitialDataAndUpdateModel();
		bindToForm();
		fillForm();
	}

	private void loadInitialDataAndUpdateModel() {
		// Assumes the current session's distro contains the product for this key.
		IDefaultProductUserInfo userInfo = manager.currentSession().distro().getProduct(productKey).getDefaultUser();
		// Просто приведением типа предполагаем, что конфигурация непротиворечива
		defaultUserInfo = (WindowsDefaultProductUserInfo) userInfo;
		cachedUserParameters = model.findCachedWindowsUser(productKey);

		// Existence is checked for the cached user name, the one the form shows, so it is right
		// even when filling the form changes no field value.
		boolean exists = manager.currentSession().user().isUserExists(cachedUserParameters.getUsername());
		cachedUserParameters.setExists(exists);
	}

	private void bindToForm() {
		view.form().validProperty().addListener(this::onFormValidityChanged);

		view.usenameField().addValidator(validators::validateUserNameExists);
		view.usenameField().addValidator(this::validateUserNameInAnotherProduct);
		view.usenameField().addValidator(validators::validateUserNameOnTargetHost);
		view.usenameField().valueProperty().addListener(this::onUserNameChanged);
		view.usenameField().validProperty().addListener(this::onUserNameValidityChanged);

		view.descriptionField().addValidator(validators::validateDescription);
		view.descriptionField().valueProperty().addListener(this::onDescriptionChanged);

		view.userActionCheckBox().valueProperty().addListener(this::onUserActionChanged);

		view.passwordField().addValidator(this::validatePasswordsAreSame);
		view.passwordField().addValidator(validators::validatePassword);
		view.passwordField().valueProperty().addListener(this::onPasswordChanged);

		view.confirmPasswordField().addValidator(this::validatePasswordsAreSame);
		view.confirmPasswordField().addValidator(validators::validateConfirmPassword);
		view.confirmPasswordField().valueProperty()
				.addListener(this::onConfirmPasswordChanged);
	}

	/**
	 * Each setValue fires the matching value listener, which writes the same value back into the
	 * record and, for the name, rechecks existence. Password fields show only for a valid name
	 * that does not exist yet; for example, an existing cached user hides them.
	 */
	private void fillForm() {
		view.usenameField().setValue(cachedUserParameters.getUsername());
		view.descriptionField().setValue(cachedUserParameters.getDescription());
		view.userActionCheckBox().setValue(cachedUserParameters.isEnabled());
		view.passwordField().setValue(cachedUserParameters.getPassword());
		view.confirmPasswordField().setValue(cachedUserParameters.getConfirmPassword());

		configureUserNotes(cachedUserParameters.isExists());
		displayCreateFields(!cachedUserParameters.isExists() && view.usenameField().isValid());
		enableDataFields(cachedUserParameters.isEnabled());
	}

	private void onBackButtonAction(ActionEvent event) {
		postEvent(new UserManagementCompletedEvent(productKey));
	}

	private void onResetHyperlinkAction(ActionEvent event) {
		// After the reset, existence is checked for the default user's name.
		cachedUserParameters.resetToDefaults();
		boolean exists = manager.currentSession().user().isUserExists(defaultUserInfo.getUsername());
		cachedUserParameters.setExists(exists);
		fillForm();
	}

	private void onUserNameChanged(ObservableValue<? extends String> observable, String oldValue, String username) {
		cachedUserParameters.setUsername(username);
		boolean userExists = !Strings.isNullOrEmpty(username) && manager.currentSession().user().isUserExists(username);
		cachedUserParameters.setExists(userExists);
		configureUserNotes(userExists);
		// The validity is the previous name's here, as the field validates after this listener; the
		// validity listener then corrects the fields when it changes.
		displayCreateFields(!userExists && !Strings.isNullOrEmpty(username) && view.usenameField().isValid());
	}

	@Nonnull
	private Optional<String> validateUserNameInAnotherProduct(@Nullable String username) {
		// isDefault tells the validator whether the form still holds the product's default user
		// while that user is enabled.
		return validators.validateUserNameInAnotherProduct(username, isDefault(), productKey);
	}

	private void onUserNameValidityChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue,
			Boolean valid) {
		view.setUserActionNoteVisible(valid);

		// An invalid name is recorded as not existing, so the record never claims an account for a
		// name the form rejects.
		if (!valid) {
			cachedUserParameters.setExists(false);
		}

		displayCreateFields(!cachedUserParameters.isExists() && valid);
	}

	private void onDescriptionChanged(ObservableValue<? extends String> observable, String oldValue,
			String description) {
		cachedUserParameters.setDescription(description);
	}

	/**
	 * Disabling the user action greys out all data fields and, through enableBackButton, always
	 * allows going back.
	 */
	private void onUserActionChanged(ObservableValue<? extends Boolean> observable, boolean oldValue,
			boolean newValue) {
		cachedUserParameters.setEnabled(newValue);
		enableDataFields(newValue);
		enableBackButton();
	}

	private void onPasswordChanged(ObservableValue<? extends String> observable, String oldValue, String password) {
		cachedUserParameters.setPassword(password);
	}

	private void onConfirmPasswordChanged(ObservableValue<? extends String> observable, String oldValue,
			String confirmPassword) {
		cachedUserParameters.setConfirmPassword(confirmPassword);
	}

	/**
	 * The event carries the combined result, so a valid form with mismatched passwords still
	 * reports invalid.
	 */
	private void onFormValidityChanged(ObservableValue<? extends Boolean> observable, boolean oldValue, boolean valid) {
		this.formValid = valid;
		enableBackButton();
		postEvent(new UserValidatedEvent(passwordsMatches && formValid));
	}

	@Nonnull
	private Optional<String> validatePasswordsAreSame(@Nullable String unusedPassword) {
		checkPasswordsAreSame();
		return Optional.empty();
	}

	private void checkPasswordsAreSame() {
		boolean passwordsAreSame = Objects.equals(cachedUserParameters.getPassword(),
				cachedUserParameters.getConfirmPassword());
		// A mismatch counts only while the password field is visible: with password "a" and
		// confirm "b" on hidden fields, passwordsMatches stays true and the note is hidden.
		if (!passwordsAreSame && view.passwordField().isVisible()) {
			passwordsMatches = false;
			view.addPasswordNoteLabelStyleClass("validation-error");
			view.setPasswordNoteLabelText(IMessagesList.Messages.passwordIncorrectTip());
			view.setPasswordNoteLabelVisible(true);
		} else {
			passwordsMatches = true;
			view.removePasswordNoteLabelStyleClass("validation-error");
			view.setPasswordNoteLabelVisible(false);
		}

		enableBackButton();

		postEvent(new UserValidatedEvent(passwordsMatches && formValid));
	}

	private void enableBackButton() {
		// For example, with the user action off the button is enabled whatever the passwords are;
		// with it on and the passwords mismatched it is disabled.
		backButtonEnabled = !cachedUserParameters.isEnabled() || (passwordsMatches && formValid);
		view.enableBackButton(backButtonEnabled);
	}

	/**
	 * Switches the note and checkbox texts between the update wording for an existing user and the
	 * create wording for a new one.
	 */
	private void configureUserNotes(boolean userExists) {
		view.setUserActionNoteLabelText(userExists ? IMessagesList.Messages.updateUserNote()
				: IMessagesList.Messages.createUserNote());
		view.userActionCheckBox()
				.setText(userExists ? IMessagesList.Messages.updateUserTip() : IMessagesList.Messages.createUserTip());
	}

	private void displayCreateFields(boolean visible) {
		view.passwordField().setVisible(visible);
		view.confirmPasswordField().setVisible(visible);
		// Rechecked because visibility decides whether a mismatch counts.
		checkPasswordsAreSame();
	}

	private void enableDataFields(boolean enabled) {
		view.usenameField().setEnabled(enabled);
		view.descriptionField().setEnabled(enabled);
		view.passwordField().setEnabled(enabled);
		view.confirmPasswordField().setEnabled(enabled);
		view.setPasswordNoteLabelEnabled(enabled);
		view.setUserActionNoteEnabled(enabled);
	}

	private boolean isDefault() {
		// Matching the defaults is not enough; the user action must also be enabled.
		return cachedUserParameters.matchesDefaults(defaultUserInfo) && cachedUserParameters.isEnabled();
	}

	private void onKeyPressedAction(KeyEvent event) {
		// Keys are ignored while the view's root is disabled.
		if (view.getRoot().isDisabled()) {
			return;
		}
		// Escape closes the form only when the back button would be enabled.
		if (KeyCode.ESCAPE == event.getCode() && backButtonEnabled) {
			postEvent(new UserManagementCompletedEvent(productKey));
		}
	}
}
