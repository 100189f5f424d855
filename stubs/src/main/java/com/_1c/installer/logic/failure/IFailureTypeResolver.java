// Stand-in for the installer logic library: classifies failures for the reports.
package com._1c.installer.logic.failure;

import javax.annotation.Nonnull;

/**
 * Tells preparation and operation failures from program failures.
 */
public interface IFailureTypeResolver {

    /**
     * @return whether the failure happened while preparing (distro, session), a normal end
     */
    boolean isPreparationFailure(@Nonnull Throwable failure);

    /**
     * @return whether the failure is an installation operation that failed
     */
    boolean isOperationFailure(@Nonnull Throwable failure);
}
