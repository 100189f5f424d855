// Stand-in for the chassis gears library: a processor architecture.
package com._1c.chassis.gears.env;

/**
 * Processor architectures; {@link #toString()} gives the usual short name.
 */
public enum Architecture {
    X86("x86"),
    X86_64("x86_64");

    private final String name;

    Architecture(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
