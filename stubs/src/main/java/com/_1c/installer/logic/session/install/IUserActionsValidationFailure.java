// Stand-in for the installer logic library: the user parameters of a product contradict the OS accounts.
package com._1c.installer.logic.session.install;

import com._1c.packaging.model.shared.ProductKey;

import javax.annotation.Nonnull;

/**
 * The service user parameters of a product contradict the accounts of the operating system.
 */
public interface IUserActionsValidationFailure extends IPreconditionFailure {
    /**
     * The product whose user parameters are wrong.
     */
    @Nonnull
    ProductKey getProductKey();
}
