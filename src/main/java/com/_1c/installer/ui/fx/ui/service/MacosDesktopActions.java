/*
 * Carries out desktop actions on macOS by running the open command through CommandExecutor for
 * URLs, mail links and files alike. Each action checks that open returned code zero and otherwise
 * throws DesktopActionsException with a message that fits the action.
 */
package com._1c.installer.ui.fx.ui.service;

import static com._1c.installer.ui.fx.ui.service.IMessagesList.Messages;

import com._1c.installer.process.CommandExecutionException;
import com._1c.installer.process.CommandExecutor;
import com.google.common.base.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * macOS implementation of desktop actions.
 *
 */
final class MacosDesktopActions implements IDesktopActions {
    @Override
    public void openUrl(String url) throws DesktopActionsException {
        Preconditions.checkArgument(url != null, "url must not be null"); //$NON-NLS-1$
        try {
            // Parsing the string first turns a malformed URL into a cannot-open-link error before
            // any command runs.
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
        int result = open(mailto.toString());
        if (result != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingMailClient());
        }
    }

    private void openBrowserWithUrl(URI url) throws DesktopActionsException {
        int result = open(url.toString());
        if (result != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingBrowser());
        }
    }

    private void openEditorWithFile(Path file) throws DesktopActionsException {
        // Existence is checked here because the result of open is only compared with zero, so a
        // missing file could not otherwise be told apart from other failures.
        if (!Files.exists(file)) {
            throw new DesktopActionsException(Messages.fileDoesNotExist(file.toAbsolutePath()));
        }

        if (open(file.toAbsolutePath().toString()) != 0) {
            throw new DesktopActionsException(Messages.errorWhileStartingEditor());
        }
    }

    private int open(String argument) {
        CommandExecutor commandExecutor = new CommandExecutor("open", argument); //$NON-NLS-1$
        try {
            commandExecutor.exec();
        } catch (CommandExecutionException e) {
            // A failure to run the command is reported as the argument not opening, whether that
            // argument is a URL, a mail link or a file path.
            throw new DesktopActionsException(Messages.cannotOpenLink(argument), e);
        }

        return commandExecutor.getCode();
    }
}
