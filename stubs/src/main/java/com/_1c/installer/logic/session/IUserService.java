// Stand-in for the installer logic library: the OS accounts and the rules for service users.
package com._1c.installer.logic.session;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Checks service user data against the rules of the running OS. Each check returns the error text or
 * nothing; an empty value is no error (emptiness is checked elsewhere).
 */
public interface IUserService {

    /**
     * @return whether an OS account with that name exists; {@code false} for {@code null} or empty
     */
    boolean isUserExists(@Nullable String username);

    Optional<String> validateUsername(@Nullable String username);

    Optional<String> validateUserDescription(@Nullable String description);

    Optional<String> validatePassword(@Nullable String password);

    Optional<String> validateGroupName(@Nullable String groupName);
}
