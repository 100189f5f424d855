// Stand-in for the installer logic library: a listener that ignores every warning.
package com._1c.installer.logic.session.distro;

import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;

/**
 * Does nothing; subclasses override what they need.
 */
public class SimpleSignatureValidationListener implements IDistroSignatureValidationListener {

    @Override
    public void onDistroWarning(DistroInfo distroInfo) {
        // Nothing.
    }

    @Override
    public void onInstallerWarning(InstallerComponent installer) {
        // Nothing.
    }

    @Override
    public void onProductWarning(DistroProductInfo product) {
        // Nothing.
    }

    @Override
    public void onComponentWarning(DistroComponentInfo component) {
        // Nothing.
    }
}
