// Stand-in for the installer model library: the service user a product proposes.
package com._1c.installer.model.distro.product;

import javax.annotation.Nullable;

/**
 * The default service user of a product.
 */
public interface IDefaultProductUserInfo {

    /**
     * @return the user name
     */
    @Nullable
    String getUsername();
}
