// Stand-in for the installer model library: the service user a product proposes on Windows.
package com._1c.installer.model.distro.product;

import javax.annotation.Nullable;

/**
 * The default Windows service user of a product.
 */
public final class WindowsDefaultProductUserInfo implements IDefaultProductUserInfo {

    private final String username;

    private final String password;

    private final String description;

    /**
     * Each value may be {@code null}.
     */
    public WindowsDefaultProductUserInfo(@Nullable String username, @Nullable String password,
            @Nullable String description) {
        this.username = username;
        this.password = password;
        this.description = description;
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
}
