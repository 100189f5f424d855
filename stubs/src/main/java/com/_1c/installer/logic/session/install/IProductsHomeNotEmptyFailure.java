// Stand-in for the installer logic library: target folders in the products home already hold files.
package com._1c.installer.logic.session.install;

import java.nio.file.Path;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Target folders of the installation already hold files; the user may confirm their removal.
 */
public interface IProductsHomeNotEmptyFailure extends IPreconditionFailure {
    /**
     * The folders that are not empty.
     */
    @Nonnull
    Set<Path> getExistingPaths();
}
