package com._1c.installer.ui.fx.ui.service;

/**
 * Thrown when a desktop action cannot be performed on current platform.
 *
 */
public class DesktopActionsException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to catch it. The interface lists it only to document
     * failures.
     */
    public DesktopActionsException(String message) {
        super(message);
    }

    public DesktopActionsException(String message, Throwable cause) {
        super(message, cause);
    }
}
