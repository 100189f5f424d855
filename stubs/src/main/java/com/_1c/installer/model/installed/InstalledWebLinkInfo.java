// Stand-in for the installer model library: a web link of an installed product.
package com._1c.installer.model.installed;

import javax.annotation.Nonnull;

/**
 * A web address to open.
 */
public final class InstalledWebLinkInfo extends InstalledLinkInfo {

    private final String url;

    public InstalledWebLinkInfo(@Nonnull String displayName, @Nonnull String url) {
        super(displayName);
        this.url = url;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }
}
