// Stand-in for the installer logic library: one open session.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.session.IDistroService;
import com._1c.installer.logic.session.IInstallationSession;
import com._1c.installer.logic.session.IUserService;
import com._1c.installer.logic.session.host.ITargetHostService;

import javax.annotation.Nonnull;

/**
 * The distro, the target machine and its users for one session; also what the installation run
 * needs: the inventory and the report of this start.
 */
public final class InstallationSession implements IInstallationSession {

    private final Distro distro;

    private final TargetHost target;

    private final UserService user;

    private final Inventory inventory;

    private final Reports reports;

    InstallationSession(Distro distro, TargetHost target, UserService user, Inventory inventory, Reports reports) {
        this.distro = distro;
        this.target = target;
        this.user = user;
        this.inventory = inventory;
        this.reports = reports;
    }

    @Override
    public IDistroService distro() {
        return distro;
    }

    @Override
    public ITargetHostService target() {
        return target;
    }

    @Override
    public IUserService user() {
        return user;
    }

    /**
     * @return the inventory to record installed and removed components in
     */
    @Nonnull
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * @return the report of this start
     */
    @Nonnull
    public Reports getReports() {
        return reports;
    }
}
