// Stand-in for the installer model library: the service user a product proposes on Linux.
package com._1c.installer.model.distro.product;

import javax.annotation.Nullable;

/**
 * The default Linux service user of a product.
 */
public final class LinuxDefaultProductUserInfo implements IDefaultProductUserInfo {

    private final String username;

    private final String password;

    private final String description;

    private final String primaryGroup;

    /**
     * Each value may be {@code null}.
     */
    public LinuxDefaultProductUserInfo(@Nullable String username, @Nullable String password,
            @Nullable String description, @Nullable String primaryGroup) {
        this.username = username;
        this.password = password;
        this.description = description;
        this.primaryGroup = primaryGroup;
    }

    @Override
    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getPrimaryGroup() {
        return primaryGroup;
    }
}
