// Stand-in for the installer model library: what every component description has.
package com._1c.installer.model.distro.component;

import com._1c.packaging.model.shared.ComponentKey;

import javax.annotation.Nonnull;

/**
 * A component of a product.
 */
public interface ComponentInfo {

    /**
     * @return the component key
     */
    @Nonnull
    ComponentKey getComponentKey();
}
