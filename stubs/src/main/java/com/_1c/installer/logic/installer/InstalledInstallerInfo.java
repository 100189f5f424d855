// Stand-in for the installer logic library: the installer recorded in the inventory.
package com._1c.installer.logic.installer;

import com._1c.chassis.gears.versions.SemanticVersion;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The installer installed on this machine: its version and its start command.
 */
public final class InstalledInstallerInfo {

    private final SemanticVersion version;

    private final List<String> command;

    public InstalledInstallerInfo(@Nonnull SemanticVersion version, @Nonnull List<String> command) {
        this.version = version;
        this.command = ImmutableList.copyOf(command);
    }

    @Nonnull
    public SemanticVersion getInstalledInstallerVersion() {
        return version;
    }

    /**
     * @return the command that starts it, without the installer's own arguments
     */
    @Nonnull
    public List<String> getCommand() {
        return command;
    }
}
