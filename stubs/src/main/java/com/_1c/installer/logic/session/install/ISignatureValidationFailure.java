// Stand-in for the installer logic library: the distro or a product has no valid signature.
package com._1c.installer.logic.session.install;

/**
 * The distro or a product to install has a signature warning; the user may ignore it.
 */
public interface ISignatureValidationFailure extends IPreconditionFailure {
}
