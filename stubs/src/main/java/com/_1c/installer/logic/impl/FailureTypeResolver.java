// Stand-in for the installer logic library: classifies failures for the reports.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.InstallerException;
import com._1c.installer.logic.failure.IFailureTypeResolver;
import com._1c.installer.logic.impl.session.install.plan.InstallationErrorException;
import com.google.common.base.Throwables;

import java.io.IOException;

/**
 * Preparation: the distro cannot be used. Operation: an installation step, an installer error for
 * the user or an I/O error. Anything else is a program failure.
 */
final class FailureTypeResolver implements IFailureTypeResolver {

    @Override
    public boolean isPreparationFailure(Throwable failure) {
        return Throwables.getCausalChain(failure).stream().anyMatch(DistroException.class::isInstance);
    }

    @Override
    public boolean isOperationFailure(Throwable failure) {
        return Throwables.getCausalChain(failure).stream().anyMatch(t -> t instanceof InstallationErrorException
                || t instanceof InstallerException || t instanceof IOException);
    }
}
