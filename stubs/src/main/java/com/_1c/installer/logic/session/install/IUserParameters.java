// Stand-in for the installer logic library: the service user a product installation creates or updates.
package com._1c.installer.logic.session.install;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The service user of a product to install.
 */
public interface IUserParameters {
    /**
     * What the installation does with the user.
     */
    enum UserAction {
        CREATE,
        UPDATE
    }

    @Nullable
    String getName();

    @Nonnull
    UserAction getAction();
}
