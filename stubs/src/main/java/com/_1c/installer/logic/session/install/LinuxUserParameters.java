// Stand-in for the installer logic library: the Linux service user of a product installation.
package com._1c.installer.logic.session.install;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A Linux service user: name, password, description, primary and additional groups.
 */
public final class LinuxUserParameters implements IUserParameters {
    private final String name;
    private final String password;
    private final String description;
    private final String primaryGroup;
    private final Set<String> additionalGroups;
    private final UserAction action;

    private LinuxUserParameters(Builder builder) {
        this.name = builder.name;
        this.password = builder.password;
        this.description = builder.description;
        this.primaryGroup = builder.primaryGroup;
        this.additionalGroups = builder.additionalGroups;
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
            .add("primaryGroup", primaryGroup)
            .add("additionalGroups", additionalGroups)
            .add("action", action)
            .toString();
    }

    /**
     * Builds {@link LinuxUserParameters}; every value but the action may be null.
     */
    public static final class Builder {
        private String name;
        private String password;
        private String description;
        private String primaryGroup;
        private Set<String> additionalGroups = ImmutableSet.of();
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
        public Builder setPrimaryGroup(@Nullable String primaryGroup) {
            this.primaryGroup = primaryGroup;
            return this;
        }

        @Nonnull
        public Builder setAdditionalGroups(@Nullable Set<String> additionalGroups) {
            this.additionalGroups =
                additionalGroups == null ? ImmutableSet.of() : ImmutableSet.copyOf(additionalGroups);
            return this;
        }

        @Nonnull
        public Builder setAction(UserAction action) {
            Preconditions.checkArgument(action != null, "action must not be null");
            this.action = action;
            return this;
        }

        @Nonnull
        public LinuxUserParameters build() {
            Preconditions.checkState(action != null, "action must be set");
            return new LinuxUserParameters(this);
        }
    }
}
