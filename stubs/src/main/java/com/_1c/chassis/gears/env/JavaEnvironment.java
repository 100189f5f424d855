// Stand-in for the chassis gears library: the environment as the JVM reports it.
package com._1c.chassis.gears.env;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Reads the environment from the JVM's system properties.
 */
public class JavaEnvironment implements IEnvironment {

    /**
     * {@inheritDoc}
     *
     * @throws IllegalStateException when {@code os.name} names an unsupported system
     */
    @Nonnull
    @Override
    public OsType getOsType() {
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (osName.startsWith("windows")) {
            return OsType.WINDOWS;
        }
        if (osName.startsWith("linux")) {
            return OsType.LINUX;
        }
        if (osName.startsWith("mac") || osName.startsWith("darwin")) {
            return OsType.MAC_OS;
        }
        throw new IllegalStateException("Unsupported operating system: " + System.getProperty("os.name"));
    }
}
