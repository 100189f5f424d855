/*
 * Holds the form state for one product's Windows user. The constructor and resetToDefaults fill it
 * from the defaults held since construction, the setters change it freely, and toUserParameters
 * turns it into WindowsUserParameters for the installation, or into null when the user is
 * disabled. matchesDefaults checks against whatever defaults it is given, not the stored ones. The
 * exists flag goes from the caller into the choice between UPDATE and CREATE. Equality covers the
 * six editable fields and exists, but never the defaults object.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.WindowsUserParameters;
import com._1c.installer.model.distro.product.WindowsDefaultProductUserInfo;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Editable Windows user settings for one product, starting from the product defaults.
 */
public class WindowsUserFormData {

    /**
     * Read only by resetToDefaults; it is left out of equals and hashCode, so two forms built from
     * different defaults are equal when their field values agree.
     */
    private final WindowsDefaultProductUserInfo defaults;

    private String username;
    private String password;
    private String confirmPassword;
    private String description;

    /**
     * When false, toUserParameters returns null and the user is left out of the installation;
     * construction and resetToDefaults both set it back to true.
     */
    private boolean enabled;

    // был ли такой пользователь уже в системе
    private boolean exists;

    /**
     * confirmPassword starts equal to password, so an untouched form has matching fields.
     * The user starts enabled.
     */
    WindowsUserFormData(WindowsDefaultProductUserInfo defaults, boolean exists) {
        // A null argument fails here with IllegalArgumentException, before any getter on it is
        // called.
        Preconditions.checkArgument(defaults != null, "defaults must not be null");
        this.defaults = defaults;

        this.username = defaults.getUsername();
        this.password = defaults.getPassword();
        this.confirmPassword = defaults.getPassword();

        this.description = defaults.getDescription();

        this.enabled = true;
        this.exists = exists;
    }

    /**
     * Compares with the argument, not the stored defaults. confirmPassword, enabled and exists are
     * ignored.
     */
    public boolean matchesDefaults(WindowsDefaultProductUserInfo defaults) {
        // Objects.equals lets a null field match a null default. Example: a form whose only change
        // is a new confirmPassword still matches, while one with an edited description returns
        // false.
        return Objects.equals(defaults.getUsername(), username)
                && Objects.equals(defaults.getPassword(), password)
                && Objects.equals(defaults.getDescription(), description);
    }

    /**
     * exists is left as it is, since it describes the system, not the form.
     */
    public void resetToDefaults() {
        // The default password goes into both password fields, so after a reset they agree again,
        // just as after construction.
        this.username = defaults.getUsername();
        this.description = defaults.getDescription();
        this.password = defaults.getPassword();
        this.confirmPassword = defaults.getPassword();
        this.enabled = true;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @Nullable
    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(@Nullable String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WindowsUserFormData that = (WindowsUserFormData) o;
        // Unlike matchesDefaults, confirmPassword, enabled and exists count here, so a disabled
        // form never equals an enabled one with the same texts.
        return enabled == that.enabled &&
                exists == that.exists &&
                Objects.equals(username, that.username) &&
                Objects.equals(password, that.password) &&
                Objects.equals(confirmPassword, that.confirmPassword) &&
                Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, which keeps equal forms on equal hashes.
        return Objects.hash(username, password, confirmPassword, description, enabled, exists);
    }

    /**
     * Returns null for a disabled user. exists selects UPDATE over CREATE.
     */
    @Nullable
    WindowsUserParameters toUserParameters() {
        if (!enabled) {
            // отключенный пользователь не передаётся
            return null;
        }
        // Name, password and description pass through as they are, nulls included. For example, an
        // enabled form with exists true builds an UPDATE action, and with exists false a CREATE.
        return WindowsUserParameters.builder()
                .setName(username)
                .setPassword(password)
                .setDescription(description)
                .setAction(exists ? IUserParameters.UserAction.UPDATE : IUserParameters.UserAction.CREATE)
                .build();
    }
}
