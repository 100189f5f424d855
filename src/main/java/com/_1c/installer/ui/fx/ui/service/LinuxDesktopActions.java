/*
 * Carries out desktop actions on Linux by running the xdg-open and xdg-email utilities through
 * CommandExecutor. URLs and files go to xdg-open and mail links go to xdg-email. Each helper
 * returns the code the executor reports, and callers turn any nonzero code into a
 * DesktopActionsException. A failure to run the command at all becomes a message that the utility
 * was not found.
 */
package com._1c.installer.ui.fx.ui.service;

import static com._1c.installer.ui.fx.ui.service.IMessagesList.Messages;

import com._1c.installer.process.CommandExecutionException;
import com._1c.installer.process.CommandExecutor;
import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * Linux OS actions with desktop.
 *
 */
final class LinuxDesktopActions implements IDesktopActions {
    @Override
    public void openUrl(String url) throws DesktopActionsException {
        Preconditions.checkArgument(url != null, "url must not be null"); //$NON-NLS-1$
        // Parsing the string first turns a malformed URL into a cannot-open-link error before any
        // command runs.
        try {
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
        int result = xdgEmail(mailto.toString());
        if (result != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingMailClient());
        }
    }

    private void openBrowserWithUrl(URI url) throws DesktopActionsException {
        int result = xdgOpen(url.toString());
        if (result != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingBrowser());
        }
    }

    private void openEditorWithFile(Path file) throws DesktopActionsException {
        int result = xdgOpen(file.toAbsolutePath().toString());
        // Code 2 is treated as a missing file and reported with its absolute path; any other
        // nonzero code counts as a failed editor start.
        if (result == 2) {
            throw new DesktopActionsException(Messages.fileDoesNotExist(file.toAbsolutePath()));
        }

        if (result != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingEditor());
        }
    }

    private int xdgOpen(String argument) {
        CommandExecutor commandExecutor = new CommandExecutor("xdg-open", argument); //$NON-NLS-1$
        try {
            commandExecutor.exec();
        } catch (CommandExecutionException e) {
            // Any failure to run the command is reported as the utility being absent, whatever its
            // cause.
            throw new DesktopActionsException(Messages.xdgOpenNotFound(), e);
        }

        return commandExecutor.getCode();
    }

    private int xdgEmail(String argument) {
        CommandExecutor commandExecutor = new CommandExecutor("xdg-email", argument); //$NON-NLS-1$
        try {
            commandExecutor.exec();
        } catch (CommandExecutionException e) {
            throw new DesktopActionsException(Messages.xdgEmailNotFound(), e);
        }

        return commandExecutor.getCode();
    }
}
