// Stand-in for the installer logic library: a failed installation precondition.
package com._1c.installer.logic.session.install;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A precondition that stopped an installation before it started.
 */
public interface IPreconditionFailure {
    /**
     * Texts for the user, one per problem.
     */
    @Nonnull
    List<String> getErrors();
}
