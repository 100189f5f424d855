// Stand-in for the installer logic library: a distro that cannot be used.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.InstallerException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The distro folder or its descriptor cannot be used; a preparation failure.
 */
final class DistroException extends InstallerException {

    private static final long serialVersionUID = 1L;

    DistroException(@Nonnull String message, @Nullable Throwable cause) {
        super(message, cause, cause != null);
    }
}
