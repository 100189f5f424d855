// Stand-in for the installer logic library: checks a distro folder the user gave.
package com._1c.installer.logic.distro;

import com._1c.installer.logic.InstallerException;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * Checks the distro folder given on the command line.
 */
public interface IDistroPathValidator {

    /**
     * @param sourceDirectory the folder
     * @throws InstallerException with the reason for the user when it is not a readable distro folder
     */
    void validateSourceDirectory(@Nonnull Path sourceDirectory);
}
