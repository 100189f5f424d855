// Stand-in for the installer model library: a program of an installed product.
package com._1c.installer.model.installed;

import com.google.common.collect.ImmutableList;

import java.nio.file.Path;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A program to execute.
 */
public final class InstalledApplicationLinkInfo extends InstalledLinkInfo {

    private final Path path;

    private final List<String> args;

    private final Path workingDirectory;

    public InstalledApplicationLinkInfo(@Nonnull String displayName, @Nonnull Path path, @Nonnull List<String> args,
            @Nullable Path workingDirectory) {
        super(displayName);
        this.path = path;
        this.args = ImmutableList.copyOf(args);
        this.workingDirectory = workingDirectory;
    }

    @Nonnull
    public Path getPath() {
        return path;
    }

    @Nonnull
    public List<String> getArgs() {
        return args;
    }

    @Nullable
    public Path getWorkingDirectory() {
        return workingDirectory;
    }
}
