// Stand-in for the installer application library: restarts into a newer installed installer.
package com._1c.installer.app.restart;

import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallerService;
import com._1c.installer.logic.installer.InstalledInstallerInfo;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares the recorded installer with the running one and starts the recorded command, telling it
 * through the environment that it is a restart.
 */
final class AppRestarter implements IAppRestarter {

    private static final Logger LOG = LoggerFactory.getLogger(AppRestarter.class);

    private final IInstalledInstallerService installed;

    private final IInstallerInfoService running;

    @Inject
    AppRestarter(IInstalledInstallerService installed, IInstallerInfoService running) {
        this.installed = installed;
        this.running = running;
    }

    @Override
    public boolean haveToRestart() {
        return installed.getInstallerInfo()
                .map(info -> info.getInstalledInstallerVersion().compareTo(running.getVersion()) > 0)
                .orElse(false);
    }

    @Override
    public void restart(Path sourceDirectory, LocalDateTime launchDateTime, List<String> startupParams,
            boolean waitForExit) {
        InstalledInstallerInfo info = installed.getInstallerInfo()
                .orElseThrow(() -> new IllegalStateException("no installed installer is recorded"));
        Preconditions.checkState(!info.getCommand().isEmpty(), "the installed installer has no command");
        List<String> command = new ArrayList<>(info.getCommand());
        command.addAll(startupParams);
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        builder.environment().put(InstallerEnv.RESTART_VARIABLE, "true");
        builder.environment().put(InstallerEnv.LAUNCH_TIME_VARIABLE, launchDateTime.toString());
        if (sourceDirectory != null) {
            builder.environment().put(InstallerEnv.SOURCE_VARIABLE, sourceDirectory.toString());
        }
        LOG.info("Restarting into installer {}: {}", info.getInstalledInstallerVersion(), command);
        int code = 0;
        try {
            Process process = builder.start();
            if (waitForExit) {
                code = process.waitFor();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the installed installer " + command, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.exit(code);
    }
}
