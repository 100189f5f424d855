// Stand-in for the installer logic library: binds the logic services.
package com._1c.installer.logic.impl;

import com._1c.installer.logic.distro.IDistroPathValidator;
import com._1c.installer.logic.failure.IFailureTypeResolver;
import com._1c.installer.logic.installer.IInstalledInstallerService;
import com._1c.installer.logic.report.IReportProcessingService;
import com._1c.installer.logic.report.IReportRecordingService;
import com._1c.installer.logic.session.IInstallationManager;
import com.google.inject.AbstractModule;

/**
 * Binds the services the UI injects; uses the executors, environment and parameters the UI binds.
 */
public final class InstallerLogicModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(IInstallationManager.class).to(InstallationManager.class);
        bind(IDistroPathValidator.class).to(DistroPathValidator.class);
        bind(IFailureTypeResolver.class).to(FailureTypeResolver.class);
        bind(IReportRecordingService.class).to(Reports.class);
        bind(IReportProcessingService.class).to(Reports.class);
        bind(IInstalledInstallerService.class).to(Inventory.class);
    }
}
