/*
 * Carries out desktop actions on Windows through java.awt.Desktop. Each action first checks that
 * Desktop is supported, then calls browse, mail or open, and maps IOException and
 * UnsupportedOperationException to DesktopActionsException with a matching message. Opening a file
 * falls back to Desktop.edit when open fails, so a file with no associated application can still
 * be shown in an editor.
 */
package com._1c.installer.ui.fx.ui.service;

import static com._1c.installer.ui.fx.ui.service.IMessagesList.Messages;

import com.google.common.base.Preconditions;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Windows OS actions with desktop.
 *
 */
final class WindowsDesktopActions implements IDesktopActions {
    private static final Logger LOGGER = LoggerFactory.getLogger(WindowsDesktopActions.class);

    @Override
    public void openUrl(String url) throws DesktopActionsException {
        Preconditions.checkArgument(url != null, "url must not be null"); //$NON-NLS-1$
        try {
            // The string is parsed to a URI because Desktop.browse takes one; a malformed string
            // becomes a cannot-open-link error.
            openBrowserWithUrl(new URI(url));
        } catch (URISyntaxException e) {
            throw new DesktopActionsException(Messages.cannotOpenLink(url), e);
        }
    }

    @Override
    public void editFile(Path file) throws DesktopActionsException {
        Preconditions.checkArgument(file != null, "file must not be null"); //$NON-NLS-1$
        openEditorWithFile(file);
    }

    @Override
    public void openEmailClient(URI mailto) throws DesktopActionsException {
        // Checked first so that a missing desktop is reported as such, and not through the
        // mail-specific message that an UnsupportedOperationException from getDesktop would get
        // below.
        if (!Desktop.isDesktopSupported()) {
            throw new DesktopActionsException(Messages.desktopActionsNotSupported());
        }

        try {
            // IOException means the mail client was missing or failed to start;
            // UnsupportedOperationException means the mail action itself is unavailable.
            Desktop.getDesktop().mail(mailto);
        } catch (IOException e) {
            throw new DesktopActionsException(Messages.errorWhileStartingMailClient(), e);
        } catch (UnsupportedOperationException e) {
            throw new DesktopActionsException(Messages.mailActionNotSupported(), e);
        }
    }

    private void openBrowserWithUrl(URI url) throws DesktopActionsException {
        if (!Desktop.isDesktopSupported()) {
            throw new DesktopActionsException(Messages.desktopActionsNotSupported());
        }

        try {
            Desktop.getDesktop().browse(url);
        } catch (IOException e) {
            throw new DesktopActionsException(Messages.errorWhileStartingBrowser(), e);
        } catch (UnsupportedOperationException e) {
            throw new DesktopActionsException(Messages.browserActionNotSupported(), e);
        }
    }

    private void openEditorWithFile(Path file) throws DesktopActionsException {
        if (!Desktop.isDesktopSupported()) {
            throw new DesktopActionsException(Messages.desktopActionsNotSupported());
        }

        // Try to open file directly.
        try {
            Desktop.getDesktop().open(file.toFile());
        } catch (IllegalArgumentException e) {
            // Desktop.open throws IllegalArgumentException when the file does not exist, so this
            // case is reported as a missing file without trying the editor.
            throw new DesktopActionsException(Messages.fileDoesNotExist(file), e);
        } catch (IOException | UnsupportedOperationException e) {
            // This happens if the file is not supported on this platform.
            // Or if some unknown error happens during file opening.
            LOGGER.warn("Unable to open file", e); //$NON-NLS-1$

            // Try to open a text editor to display the file contents.
            try {
                // Second attempt: Desktop.edit opens the file in the editor for its type, with the
                // same missing-file handling.
                Desktop.getDesktop().edit(file.toFile());
            } catch (IllegalArgumentException ex) {
                throw new DesktopActionsException(Messages.fileDoesNotExist(file), e);
            } catch (IOException ex) {
                throw new DesktopActionsException(Messages.errorWhileStartingEditor());
            } catch (UnsupportedOperationException ex) {
                throw new DesktopActionsException(Messages.editActionNotSupported(), e);
            }
        }
    }
}
