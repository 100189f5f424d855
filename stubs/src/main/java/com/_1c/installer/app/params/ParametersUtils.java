// Stand-in for the installer application library: reads options from the command line.
package com._1c.installer.app.params;

import javax.annotation.Nullable;

/**
 * Helpers for command line options.
 */
public final class ParametersUtils {

    private ParametersUtils() {
    }

    /**
     * Finds the value that follows an option. Never throws.
     *
     * @param args the command line, may be {@code null}
     * @param name the option, e.g. {@code --verbose}
     * @return the value after the first occurrence of the option, or {@code null} when the option
     *         is absent or has no value
     */
    @Nullable
    public static String getParameter(@Nullable String[] args, @Nullable String name) {
        if (args == null || name == null) {
            return null;
        }
        for (int i = 0; i < args.length - 1; i++) {
            if (name.equals(args[i])) {
                return args[i + 1];
            }
        }
        return null;
    }
}
