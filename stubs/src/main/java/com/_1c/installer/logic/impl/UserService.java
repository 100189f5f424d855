// Stand-in for the installer logic library: OS accounts and the rules for service users.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.IMessagesList.Messages;

import com._1c.chassis.gears.env.OsType;
import com._1c.installer.logic.session.IUserService;
import com._1c.installer.process.CommandExecutionException;
import com._1c.installer.process.CommandExecutor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Linux: accounts from {@code /etc/passwd}, names as {@code useradd} takes them. Windows: accounts
 * through {@code net user}, names as Windows takes them.
 */
final class UserService implements IUserService {

    private static final Logger LOG = LoggerFactory.getLogger(UserService.class);

    private static final Pattern LINUX_NAME = Pattern.compile("[a-z_][a-z0-9_-]*\\$?");

    private static final Pattern WINDOWS_NAME = Pattern.compile("[^\"/\\\\\\[\\]:;|=,+*?<>@]*[^\"/\\\\\\[\\]:;|=,+*?<>@.]");

    private static final int LINUX_NAME_MAX = 32;

    private static final int WINDOWS_NAME_MAX = 20;

    private static final int DESCRIPTION_MAX = 256;

    private static final int PASSWORD_MAX = 127;

    private final OsType os;

    UserService(OsType os) {
        this.os = os;
    }

    @Override
    public boolean isUserExists(String username) {
        if (username == null || username.isEmpty()) {
            return false;
        }
        if (os == OsType.WINDOWS) {
            try {
                CommandExecutor net = new CommandExecutor("net", "user", username);
                net.exec();
                return net.getCode() == 0;
            } catch (CommandExecutionException e) {
                LOG.warn("Cannot ask Windows about the user {}", username, e);
                return false;
            }
        }
        try (Stream<String> lines = Files.lines(Paths.get("/etc/passwd"))) {
            return lines.anyMatch(line -> line.startsWith(username + ":"));
        } catch (IOException e) {
            LOG.warn("Cannot read /etc/passwd", e);
            return false;
        }
    }

    @Override
    public Optional<String> validateUsername(String username) {
        if (username == null || username.isEmpty()) {
            return Optional.empty();
        }
        if (os == OsType.WINDOWS) {
            if (username.length() > WINDOWS_NAME_MAX) {
                return Optional.of(Messages.usernameTooLong(WINDOWS_NAME_MAX));
            }
            return WINDOWS_NAME.matcher(username).matches() ? Optional.empty()
                    : Optional.of(Messages.windowsUsernameInvalid());
        }
        if (username.length() > LINUX_NAME_MAX) {
            return Optional.of(Messages.usernameTooLong(LINUX_NAME_MAX));
        }
        return LINUX_NAME.matcher(username).matches() ? Optional.empty() : Optional.of(Messages.linuxUsernameInvalid());
    }

    @Override
    public Optional<String> validateUserDescription(String description) {
        if (description == null || description.isEmpty()) {
            return Optional.empty();
        }
        if (description.length() > DESCRIPTION_MAX) {
            return Optional.of(Messages.descriptionTooLong(DESCRIPTION_MAX));
        }
        // The description is the comment field of /etc/passwd.
        boolean invalid = description.chars().anyMatch(c -> c == '\n' || c == '\r' || (os != OsType.WINDOWS && c == ':'));
        return invalid ? Optional.of(Messages.descriptionInvalid()) : Optional.empty();
    }

    @Override
    public Optional<String> validatePassword(String password) {
        if (password == null || password.isEmpty()) {
            return Optional.empty();
        }
        if (password.length() > PASSWORD_MAX) {
            return Optional.of(Messages.passwordTooLong(PASSWORD_MAX));
        }
        return password.chars().anyMatch(Character::isISOControl) ? Optional.of(Messages.passwordInvalid())
                : Optional.empty();
    }

    @Override
    public Optional<String> validateGroupName(String groupName) {
        if (groupName == null || groupName.isEmpty()) {
            return Optional.empty();
        }
        return groupName.length() <= LINUX_NAME_MAX && LINUX_NAME.matcher(groupName).matches() ? Optional.empty()
                : Optional.of(Messages.groupInvalid());
    }
}
