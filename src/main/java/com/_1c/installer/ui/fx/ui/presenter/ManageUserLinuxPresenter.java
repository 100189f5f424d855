package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.UserManagementCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.UserValidatedEvent;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.LinuxUserFormData;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.view.IManageUserLinuxView;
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

/**
 * Linux specific "Manage user" presenter.
 */
public class ManageUserLinuxPresenter extends AbstractPresenter<IManageUserLinuxView>
        implements
        IManageUserPresenter<IManageUserLinuxView> {

    @Inject
    private IInstallationManager manager;

    @Inject
    private InstallerSelectionModel model;

    @Inject
    private UserDataValidators validators;

    /**
     * Held in a field so that the same handler instance can be removed in onDeactivate.
     */
    private EventHandler<KeyEvent> keyPressedHandler = this::onKeyPressedAction;

    /**
     * Product for which "Manage User" view was opened.
     */
    private ProductKey productKey;

    /**
     * Default user parameters of the current product.
     * <p>
     * Used to determine the exists state after a reset and to check whether cached parameters match the defaults.
     */
    private LinuxDefaultProductUserInfo defaultUserInfo;

    /**
     * Current user parameters cached on UI. Used to remember state, when navigating between products, and to restore
     * fields.
     */
    private LinuxUserFormData cachedUserParameters;

    /**
     * set to true, when passwords matches, or not visible.
     */
    private boolean passwordsMatches = true;
    /**
     * whether form fields are valid
     * <p>
     * Updated by the form validity listener.
     */
    private boolean formValid = true;

    /** back button state, true -- enabled */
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

    @Override
    public void configureManageUserView(ProductKey productKey) {
        // productKey must be stored before loadInitialDataAndUpdateModel, which reads it.
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        this.productKey = productKey;
        ProductInfo productInfo = model.findProductInfo(productKey);
        Preconditions.checkState(productInfo != null, "model does not contain product info for key %s", productKey);

        view.setProductTitleLabelText(productInfo.getDisplayName());

        // Order matters. The cache must be loaded before the listeners that write into it are
        // bound. The form is filled last and deferred, so its setValue calls pass through the
        // bound listeners and validators.
        loadInitialDataAndUpdateModel();
        bindToForm();
        updateViewDeffered(currentView -> fillForm(currentView));
    }

    /**
     * Loads the product's default user info and the cached user parameters.
     */
    private void loadInitialDataAndUpdateModel() {
        // get the user parameters from the default values of the product
        IDefaultProductUserInfo userInfo = manager.currentSession().distro().getProduct(productKey).getDefaultUser();
        // Assumes the product's default user is Linux-specific; any other implementation fails
        // here with ClassCastException.
        defaultUserInfo = (LinuxDefaultProductUserInfo) userInfo;
        // The exists flag is taken from the cached username, the one the form shows, so it is
        // right even when filling the form changes no field value.
        cachedUserParameters = model.findCachedLinuxUser(productKey);
        // set the exists state from whether the cached user really exists
        boolean exists = manager.currentSession().user().isUserExists(cachedUserParameters.getUsername());
        cachedUserParameters.setExists(exists);
    }

    /**
     * Initializes form bindings and validations.
     */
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

        view.primaryGroupField().addValidator(this::validatePrimaryGroup);
        view.primaryGroupField().valueProperty().addListener(this::onPrimaryGroupChanged);

        view.additionalGroupsField().addValidator(this::validateAdditionalGroups);
        view.additionalGroupsField().valueProperty().addListener(this::onAdditionalGroupsChanged);

        // The comparison validator is attached to both password fields, so editing either one
        // re-runs the match check.
        view.passwordField().addValidator(this::validatePasswordsAreSame);
        view.passwordField().addValidator(validators::validatePassword);
        view.passwordField().valueProperty().addListener(this::onPasswordChanged);

        view.confirmPasswordField().addValidator(this::validatePasswordsAreSame);
        view.confirmPasswordField().addValidator(validators::validateConfirmPassword);
        view.confirmPasswordField().valueProperty().addListener(this::onConfirmPasswordChanged);
    }

    @Nonnull
    private Optional<String> validatePrimaryGroup(@Nullable String group) {
        // An empty primary group is accepted without consulting the session.
        if (Strings.isNullOrEmpty(group)) {
            return Optional.empty();
        }
        return manager.currentSession().user().validateGroupName(group);
    }

    private void onPrimaryGroupChanged(ObservableValue<? extends String> observable,
            String oldValue,
            String group) {
        cachedUserParameters.setPrimaryGroup(group);
    }

    @Nonnull
    private Optional<String> validateAdditionalGroups(@Nullable String groups) {
        // Collects one error per invalid group, joined by newlines; for two bad groups the result
        // is "error1\nerror2". If no group fails, the result is an empty Optional, meaning valid.
        final StringBuilder sb = new StringBuilder();
        LinuxUserFormData.additionalGroupsToList(groups)
                .forEach(g -> manager.currentSession().user().validateGroupName(g)
                        .ifPresent(error -> {
                            if (sb.length() > 0) {
                                sb.append('\n');
                            }
                            sb.append(error);
                        }));
        return sb.length() > 0 ? Optional.of(sb.toString()) : Optional.empty();
    }

    private void onAdditionalGroupsChanged(ObservableValue<? extends String> observable,
            String oldValue,
            String additionalGroups) {
        cachedUserParameters.setAdditionalGroups(additionalGroups);
    }

    /**
     * Fill form with values from the cached model, displays notes.
     *
     * @param currentView current view to work with
     */
    private void fillForm(IManageUserLinuxView currentView) {
        // Each setValue that actually changes a field fires the listeners from bindToForm, which
        // write the same values back into the cache. An unchanged value fires nothing, so the
        // calls below re-apply the notes and visibility from the cache.
        currentView.usenameField().setValue(cachedUserParameters.getUsername());
        currentView.descriptionField().setValue(cachedUserParameters.getDescription());
        currentView.userActionCheckBox().setValue(cachedUserParameters.isEnabled());
        currentView.primaryGroupField().setValue(cachedUserParameters.getPrimaryGroup());
        currentView.additionalGroupsField().setValue(cachedUserParameters.getAdditionalGroups());
        currentView.passwordField().setValue(cachedUserParameters.getPassword());
        currentView.confirmPasswordField().setValue(cachedUserParameters.getConfirmPassword());

        configureUserNotes(cachedUserParameters.isExists());
        // The create-only fields are shown just for a name that does not exist yet and currently
        // passes validation.
        displayCreateFields(!cachedUserParameters.isExists() && currentView.usenameField().isValid());
        enableDataFields(cachedUserParameters.isEnabled());
    }

    /**
     * Handler for "back" button click.
     */
    private void onBackButtonAction(ActionEvent event) {
        postEvent(new UserManagementCompletedEvent(productKey));
    }

    /**
     * Handles reset hyperlink click action.
     */
    private void onResetHyperlinkAction(ActionEvent event) {
        // After a reset, the exists flag is recomputed from the product's default username before
        // the form is refilled.
        cachedUserParameters.resetToDefaults();
        boolean exists = manager.currentSession().user().isUserExists(defaultUserInfo.getUsername());
        cachedUserParameters.setExists(exists);

        fillForm(view);
    }

    private void onUserNameChanged(ObservableValue<? extends String> observable, String oldValue, String username) {
        cachedUserParameters.setUsername(username);
        // An empty name never counts as existing, and no lookup is made for it.
        boolean userExists = !Strings.isNullOrEmpty(username) && manager.currentSession().user()
                .isUserExists(username);
        cachedUserParameters.setExists(userExists);

        configureUserNotes(userExists);
        // The validity is the previous name's here, as the field validates after this listener; the
        // validity listener then corrects the fields when it changes.
        displayCreateFields(!userExists && !Strings.isNullOrEmpty(username) && view.usenameField().isValid());
    }

    @Nonnull
    private Optional<String> validateUserNameInAnotherProduct(@Nullable String username) {
        return this.validators.validateUserNameInAnotherProduct(username, isDefault(), productKey);
    }

    private void onUserNameValidityChanged(ObservableValue<? extends Boolean> observable,
            Boolean oldValue,
            Boolean valid) {
        view.setUserActionNoteVisible(valid);
        // An invalid name is treated as non-existing, and the create fields stay hidden while the
        // name is invalid.
        if (!valid) {
            cachedUserParameters.setExists(false);
        }
        displayCreateFields(!cachedUserParameters.isExists() && valid);
    }

    private void onDescriptionChanged(ObservableValue<? extends String> observable,
            String oldValue,
            String description) {
        cachedUserParameters.setDescription(description);
    }

    /**
     * Handles user action check box value change: stores the state, enables or disables user data controls and
     * updates the back button.
     *
     * @param newValue {@code true} if user action is enabled, {@code false} otherwise.
     */
    private void onUserActionChanged(ObservableValue<? extends Boolean> observable,
            boolean oldValue,
            boolean newValue) {
        cachedUserParameters.setEnabled(newValue);

        enableDataFields(newValue);
        enableBackButton();
    }

    private void onPasswordChanged(ObservableValue<? extends String> observable, String oldValue, String password) {
        cachedUserParameters.setPassword(password);
    }

    private void onConfirmPasswordChanged(ObservableValue<? extends String> observable,
            String oldValue,
            String confirmPassword) {
        cachedUserParameters.setConfirmPassword(confirmPassword);
    }

    /**
     * Handles recalculation of form validity changed and fires {@link UserValidatedEvent}.
     *
     * @param observable Observable who's validity changed
     * @param oldValue old value
     * @param valid new value
     */
    private void onFormValidityChanged(ObservableValue<? extends Boolean> observable, boolean oldValue, boolean valid) {
        formValid = valid;
        enableBackButton();
        // The event carries both the password match and the form validity; either one failing
        // blocks Install in the status panel.
        postEvent(new UserValidatedEvent(passwordsMatches && formValid));
    }

    @Nonnull
    private Optional<String> validatePasswordsAreSame(@Nullable String unusedPassword) {
        // Just trigger the passwords comparison
        checkPasswordsAreSame();
        return Optional.empty();
    }

    /**
     * Compares password and its confirmation, shows a note when they differ and the password field is visible,
     * updates the back button and fires {@link UserValidatedEvent}.
     */
    private void checkPasswordsAreSame() {
        boolean passwordsAreSame = Objects.equals(cachedUserParameters.getPassword(),
                cachedUserParameters.getConfirmPassword());

        // A mismatch is ignored while the password field is hidden, as for an existing user, so it
        // cannot block the form.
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

    /**
     * Enables or disables the `Back` button, depending on password correctness, form validity and the user check box
     * state. If the user check box is selected, then enables the `Back` button only if the passwords are the same and
     * the form is valid. If the user check box is not selected, then enables the `Back` button always.
     */
    private void enableBackButton() {
        // && binds tighter than ||, so the button is enabled when the user action is off, or when
        // the passwords match and the form is valid.
        backButtonEnabled = !cachedUserParameters.isEnabled() || passwordsMatches && formValid;
        view.enableBackButton(backButtonEnabled);
    }

    /**
     * Configures notes.
     *
     * @param userExists {@code true} if passed user data relates to existing user.
     */
    private void configureUserNotes(boolean userExists) {
        view.setUserActionNoteLabelText(
                userExists ? IMessagesList.Messages.updateUserNote() : IMessagesList.Messages.createUserNote());
        view.userActionCheckBox()
                .setText(userExists ? IMessagesList.Messages.updateUserTip() : IMessagesList.Messages.createUserTip());
    }

    /**
     * Toggles &quot;create user&quot; fields visibility.
     *
     * @param visible whether the fields are shown
     */
    private void displayCreateFields(boolean visible) {
        view.passwordField().setVisible(visible);
        view.confirmPasswordField().setVisible(visible);
        view.primaryGroupField().setVisible(visible);

        // this is need to update passwordsMatches flag and fire UserValidatedEvent
        checkPasswordsAreSame();
    }

    /**
     * Enables or disables data fields based on enabled state.
     *
     * @param enabled true to enable, false to disable
     */
    private void enableDataFields(boolean enabled) {
        view.usenameField().setEnabled(enabled);
        view.descriptionField().setEnabled(enabled);
        view.primaryGroupField().setEnabled(enabled);
        view.additionalGroupsField().setEnabled(enabled);
        view.passwordField().setEnabled(enabled);
        view.confirmPasswordField().setEnabled(enabled);
        view.setPasswordNoteLabelEnabled(enabled);
        view.setUserActionNoteEnabled(enabled);
    }

    /**
     * Checks whether cached parameters match the product defaults and the user action is enabled.
     *
     * @return true if they match and the user action is enabled, or false otherwise.
     */
    private boolean isDefault() {
        // Used by the other-product username check. A disabled user action is never treated as
        // default, even with matching values.
        return cachedUserParameters.matchesDefaults(defaultUserInfo) && cachedUserParameters.isEnabled();
    }

    /**
     * Handles &quot;Escape&quot; key presses.
     *
     * @param event key event.
     */
    private void onKeyPressedAction(KeyEvent event) {
        // Key presses are ignored while the view root is disabled.
        if (view.getRoot().isDisabled()) {
            return;
        }

        // Escape has the same effect as the back button and is honoured only while that button is
        // enabled.
        if (KeyCode.ESCAPE == event.getCode() && backButtonEnabled) {
            postEvent(new UserManagementCompletedEvent(productKey));
        }
    }
}
