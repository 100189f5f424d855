// Stand-in for the installer model library: a link of an installed product.
package com._1c.installer.model.installed;

import javax.annotation.Nonnull;

/**
 * A link resolved against an installed product; see the three subclasses.
 */
public abstract class InstalledLinkInfo {

    private final String displayName;

    protected InstalledLinkInfo(@Nonnull String displayName) {
        this.displayName = displayName;
    }

    @Nonnull
    public String getDisplayName() {
        return displayName;
    }
}
