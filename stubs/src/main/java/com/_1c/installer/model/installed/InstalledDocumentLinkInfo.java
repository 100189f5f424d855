// Stand-in for the installer model library: a link to a file of an installed product.
package com._1c.installer.model.installed;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * A file to open.
 */
public final class InstalledDocumentLinkInfo extends InstalledLinkInfo {

    private final Path path;

    public InstalledDocumentLinkInfo(@Nonnull String displayName, @Nonnull Path path) {
        super(displayName);
        this.path = path;
    }

    @Nonnull
    public Path getPath() {
        return path;
    }
}
