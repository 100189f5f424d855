// Stand-in for the installer logic library: an error meant for the user.
package com._1c.installer.logic;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An error whose message is shown to the user; the cause is shown only when asked for.
 */
public class InstallerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final boolean showCauseToUser;

    /**
     * @param message the text for the user
     */
    public InstallerException(@Nonnull String message) {
        this(message, null, false);
    }

    /**
     * @param message the text for the user
     * @param cause the cause, may be {@code null}
     * @param showCauseToUser whether the error dialog shows the cause chain too
     */
    public InstallerException(@Nonnull String message, @Nullable Throwable cause, boolean showCauseToUser) {
        super(message, cause);
        this.showCauseToUser = showCauseToUser;
    }

    /**
     * @return whether the error dialog shows the cause chain and the suppressed exceptions
     */
    public boolean isShowCauseToUser() {
        return showCauseToUser;
    }
}
