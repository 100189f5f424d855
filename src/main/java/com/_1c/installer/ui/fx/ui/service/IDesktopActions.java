package com._1c.installer.ui.fx.ui.service;

import java.net.URI;
import java.nio.file.Path;

/**
 * Actions with desktop OS.
 *
 */
public interface IDesktopActions {
    /**
     * Opens default browser with specified URL.
     * @param url browser url.
     * @throws DesktopActionsException if any error happens.
     */
    void openUrl(String url) throws DesktopActionsException;

    /**
     * Edit file with default editor.
     * @param file file to edit.
     * @throws DesktopActionsException if any error happens.
     */
    void editFile(Path file) throws DesktopActionsException;

    /**
     * Open default mail client.
     * @param mailto uri which starts with 'mailto:'
     * @throws DesktopActionsException if any error happens.
     */
    void openEmailClient(URI mailto) throws DesktopActionsException;
}
