// Stand-in for the installer logic library: hears the certificate warnings of a distro.
package com._1c.installer.logic.session.distro;

import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;

import javax.annotation.Nonnull;

/**
 * One call per file with a certificate warning.
 */
public interface IDistroSignatureValidationListener {

    void onDistroWarning(@Nonnull DistroInfo distroInfo);

    void onInstallerWarning(@Nonnull InstallerComponent installer);

    void onProductWarning(@Nonnull DistroProductInfo product);

    void onComponentWarning(@Nonnull DistroComponentInfo component);
}
