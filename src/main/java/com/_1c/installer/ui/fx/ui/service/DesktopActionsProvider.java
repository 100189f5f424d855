/*
 * Picks the desktop actions for the running system: get reads the OS type from the injected
 * environment on every call and returns a new Windows, Linux or macOS instance.
 */
package com._1c.installer.ui.fx.ui.service;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.OsType;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Desktop actions provider.
 *
 */
public class DesktopActionsProvider implements Provider<IDesktopActions> {

    @Inject
    private IEnvironment environment;

    @Override
    public IDesktopActions get() {
        final OsType os = environment.getOsType();
        if (OsType.WINDOWS == os) {
            return new WindowsDesktopActions();
        }

        if (OsType.LINUX == os) {
            return new LinuxDesktopActions();
        }

        if (OsType.MAC_OS == os) {
            return new MacosDesktopActions();
        }

        // Any other OS type, null included, ends here.
        throw new IllegalStateException("Unsupported OS " + os); //$NON-NLS-1$
    }
}
