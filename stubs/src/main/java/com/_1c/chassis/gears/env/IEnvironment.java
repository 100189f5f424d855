// Stand-in for the chassis gears library: facts about the running environment.
package com._1c.chassis.gears.env;

import javax.annotation.Nonnull;

/**
 * The environment the installer runs in.
 */
public interface IEnvironment {

    /**
     * @return the running operating system
     */
    @Nonnull
    OsType getOsType();
}
