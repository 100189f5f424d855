// Stand-in for the chassis gears library: the operating system the installer runs on.
package com._1c.chassis.gears.env;

/**
 * Operating systems the installer runs on.
 */
public enum OsType {
    WINDOWS,
    LINUX,
    MAC_OS
}
