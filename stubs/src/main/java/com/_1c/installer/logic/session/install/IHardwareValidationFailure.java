// Stand-in for the installer logic library: the machine does not meet a product's hardware requirements.
package com._1c.installer.logic.session.install;

/**
 * The machine does not meet the hardware requirements of a product; the user may ignore it.
 */
public interface IHardwareValidationFailure extends IPreconditionFailure {
}
