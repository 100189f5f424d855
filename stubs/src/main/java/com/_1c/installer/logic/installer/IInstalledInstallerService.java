// Stand-in for the installer logic library: the installer installed on this machine.
package com._1c.installer.logic.installer;

import java.util.Optional;

import javax.annotation.Nonnull;

/**
 * Reads the installer recorded in the inventory.
 */
public interface IInstalledInstallerService {

    /**
     * @return the recorded installer, empty when none is recorded
     */
    @Nonnull
    Optional<InstalledInstallerInfo> getInstallerInfo();
}
