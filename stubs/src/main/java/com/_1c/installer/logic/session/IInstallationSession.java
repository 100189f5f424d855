// Stand-in for the installer logic library: the distro and the machine as one session sees them.
package com._1c.installer.logic.session;

import com._1c.installer.logic.session.host.ITargetHostService;

import javax.annotation.Nonnull;

/**
 * An open session: the distro, the target machine and its users.
 */
public interface IInstallationSession {

    @Nonnull
    IDistroService distro();

    @Nonnull
    ITargetHostService target();

    @Nonnull
    IUserService user();
}
