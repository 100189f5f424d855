// Stand-in for the installer process library: runs an external command and keeps its exit code.
package com._1c.installer.process;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Runs a command, waits for it to end and keeps its exit code.
 */
public final class CommandExecutor {

    private final List<String> command;

    @Nullable
    private final Path workingDirectory;

    private volatile int code = -1;

    /**
     * @param command the program and its arguments, not empty
     */
    public CommandExecutor(@Nonnull String... command) {
        this(ImmutableList.copyOf(command), null);
    }

    /**
     * @param command the program and its arguments, not empty
     * @param workingDirectory the working directory, or {@code null} for the current one
     */
    public CommandExecutor(@Nonnull List<String> command, @Nullable Path workingDirectory) {
        Preconditions.checkArgument(command != null && !command.isEmpty(), "command must not be empty");
        this.command = ImmutableList.copyOf(command);
        this.workingDirectory = workingDirectory;
    }

    /**
     * Runs the command and waits for it to end.
     *
     * @throws CommandExecutionException when the command cannot be started or the wait is interrupted
     */
    public void exec() {
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectOutput(Redirect.DISCARD)
                .redirectError(Redirect.DISCARD);
        if (workingDirectory != null) {
            builder.directory(workingDirectory.toFile());
        }
        try {
            code = builder.start().waitFor();
        } catch (IOException ex) {
            throw new CommandExecutionException("Cannot run " + command, ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new CommandExecutionException("Interrupted while waiting for " + command, ex);
        }
    }

    /**
     * @return the exit code of the last run, -1 before a run
     */
    public int getCode() {
        return code;
    }
}
