// Stand-in for the installer logic library: the error of an installation step.
package com._1c.installer.logic.impl.session.install.plan;

/**
 * An installation step failed; the message is the text for the user.
 */
public class InstallationErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InstallationErrorException(String message) {
        super(message);
    }

    public InstallationErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
