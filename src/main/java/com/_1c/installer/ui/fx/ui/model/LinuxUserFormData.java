/*
 * Editable form state for a Linux account that a product installation creates or updates, seeded
 * from the product's default user info. The constructor and resetToDefaults copy the defaults into
 * the fields, setters change them from the form, and matchesDefaults compares the current values
 * with a set of defaults. toUserParameters turns the form into LinuxUserParameters, returning null
 * for a disabled user. Additional groups are kept as one comma-separated string and split only
 * when converting.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.LinuxUserParameters;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LinuxUserFormData {

    /**
     * Trims each part and drops empty ones, so "a, b,,c " splits into [a, b, c].
     */
    private static final Splitter GROUPS_SPLITTER = Splitter.on(",").trimResults().omitEmptyStrings();

    /**
     * Kept so that resetToDefaults can restore the seeded values.
     */
    private final LinuxDefaultProductUserInfo defaults;

    private String username;
    private String password;
    private String confirmPassword;
    private String description;
    private String primaryGroup;

    // строка значений, разделенных запятыми
    private String additionalGroups;

    private boolean enabled;

    // был ли такой пользователь уже в системе
    private boolean exists;

    /**
     * Null or empty input gives an empty list, and so does an input of only commas and spaces.
     */
    @Nonnull
    public static List<String> additionalGroupsToList(@Nullable String additionalGroups) {
        return Strings.isNullOrEmpty(additionalGroups)
                ? ImmutableList.of()
                : GROUPS_SPLITTER.splitToList(additionalGroups);
    }

    /**
     * Confirm password is seeded with the same default password so the pair starts out equal;
     * additional groups start as null and the user starts enabled.
     */
    LinuxUserFormData(LinuxDefaultProductUserInfo defaults, boolean exists) {
        Preconditions.checkArgument(defaults != null, "defaults must not be null");
        this.defaults = defaults;

        this.username = defaults.getUsername();
        this.password = defaults.getPassword();
        this.confirmPassword = defaults.getPassword();

        this.description = defaults.getDescription();
        this.primaryGroup = defaults.getPrimaryGroup();

        this.enabled = true;
        this.exists = exists;
    }

    /**
     * Compares with the argument, not the stored defaults, and ignores confirm password, enabled
     * and exists; additional groups must be null or empty to match.
     */
    public boolean matchesDefaults(LinuxDefaultProductUserInfo defaults) {
        return Objects.equals(defaults.getUsername(), username)
                && Objects.equals(defaults.getPassword(), password)
                && Objects.equals(defaults.getDescription(), description)
                && Objects.equals(defaults.getPrimaryGroup(), primaryGroup)
                && Strings.isNullOrEmpty(additionalGroups);
    }

    /**
     * Leaves exists unchanged, since whether the account is already on the system does not depend
     * on the defaults.
     */
    public void resetToDefaults() {
        this.username = defaults.getUsername();
        this.description = defaults.getDescription();
        this.primaryGroup = defaults.getPrimaryGroup();
        this.additionalGroups = null;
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

    @Nullable
    public String getPrimaryGroup() {
        return primaryGroup;
    }

    public void setPrimaryGroup(@Nullable String primaryGroup) {
        this.primaryGroup = primaryGroup;
    }

    @Nullable
    public String getAdditionalGroups() {
        return additionalGroups;
    }

    public void setAdditionalGroups(String additionalGroups) {
        this.additionalGroups = additionalGroups;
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

    /**
     * Covers every form field, including confirm password, exists and enabled, but not the
     * defaults object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinuxUserFormData that = (LinuxUserFormData) o;
        return enabled == that.enabled &&
                exists == that.exists &&
                Objects.equals(username, that.username) &&
                Objects.equals(password, that.password) &&
                Objects.equals(confirmPassword, that.confirmPassword) &&
                Objects.equals(description, that.description) &&
                Objects.equals(primaryGroup, that.primaryGroup) &&
                Objects.equals(additionalGroups, that.additionalGroups);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password, confirmPassword, description, primaryGroup, additionalGroups,
                enabled, exists);
    }

    /**
     * The action is UPDATE when the account exists and CREATE otherwise; ImmutableSet.copyOf
     * removes repeated groups, so "wheel, users, wheel" gives {wheel, users}.
     */
    @Nullable
    LinuxUserParameters toUserParameters() {
        if (!enabled) {
            // отключенный пользователь не передаётся
            return null;
        }
        return LinuxUserParameters.builder()
                .setName(username)
                .setPassword(password)
                .setDescription(description)
                .setPrimaryGroup(primaryGroup)
                .setAdditionalGroups(ImmutableSet.copyOf(additionalGroupsToList(additionalGroups)))
                .setAction(exists ? IUserParameters.UserAction.UPDATE : IUserParameters.UserAction.CREATE)
                .build();
    }
}
