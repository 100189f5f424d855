// Stand-in for the installer process library: thrown when a command cannot be run.
package com._1c.installer.process;

/**
 * A command could not be started or waited for.
 */
public class CommandExecutionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the description
     * @param cause the cause
     */
    public CommandExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
