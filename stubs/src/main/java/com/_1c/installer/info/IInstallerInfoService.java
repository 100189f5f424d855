// Stand-in for the installer info library: facts about the running installer.
package com._1c.installer.info;

import com._1c.chassis.gears.versions.SemanticVersion;

import javax.annotation.Nonnull;

/**
 * Title, version and copyright of the running installer.
 */
public interface IInstallerInfoService {

    /**
     * @return the installer title
     */
    @Nonnull
    String getTitle();

    /**
     * @return the installer version
     */
    @Nonnull
    SemanticVersion getVersion();

    /**
     * @return the copyright line
     */
    @Nonnull
    String getCopyright();
}
