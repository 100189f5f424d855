// Stand-in for the installer exceptions library: renders an error for a person to read.
package com._1c.installer.exceptions;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers for exceptions.
 */
public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Joins a headline and the error's cause chain, one line each.
     *
     * @param headline the first line
     * @param error the error, or {@code null}
     * @return the message
     */
    @Nonnull
    public static String generatePrettyMessage(@Nonnull String headline, @Nullable Throwable error) {
        StringBuilder builder = new StringBuilder(headline);
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Throwable cause = error; cause != null && seen.add(cause); cause = cause.getCause()) {
            builder.append(System.lineSeparator()).append(cause == error ? "" : "Caused by: ").append(cause);
        }
        return builder.toString();
    }
}
