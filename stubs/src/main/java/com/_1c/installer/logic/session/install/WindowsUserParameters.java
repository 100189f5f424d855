// Stand-in for the installer logic library: the Windows service user of a product installation.
package com._1c.installer.logic.session.install;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A Windows service user: name, password and description.
 */
public final class WindowsUserParameters implements IUserParameters {
    private final String name;
    private final String password;
    private final String description;
    private final UserAction action;

    private WindowsUserParameters(Builder builder) {
        this.name = builder.name;
        this.password = builder.password;
        this.description = builder.description;
        this.action = builder.action;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Nonnull
    @Override
    public UserAction getAction() {
        return action;
    }

    /**
     * The password is left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("name", name)
            .add("description", description)
            .add("action", action)
            .toString();
    }

    /**
     * Builds {@link WindowsUserParameters}; every value but the action may be null.
     */
    public static final class Builder {
        private String name;
        private String password;
        private String description;
        private UserAction action;

        private Builder() {
        }

        @Nonnull
        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        @Nonnull
        public Builder setPassword(@Nullable String password) {
            this.password = password;
            return this;
        }

        @Nonnull
        public Builder setDescription(@Nullable String description) {
            this.description = description;
            return this;
        }

        @Nonnull
        public Builder setAction(UserAction action) {
            Preconditions.checkArgument(action != null, "action must not be null");
            this.action = action;
            return this;
        }

        @Nonnull
        public WindowsUserParameters build() {
            Preconditions.checkState(action != null, "action must be set");
            return new WindowsUserParameters(this);
        }
    }
}
