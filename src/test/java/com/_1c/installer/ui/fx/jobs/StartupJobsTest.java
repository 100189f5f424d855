/*
 * Three startup tests check how the program comes up. The first two launch whole programs through
 * ProgramHarness inside try-with-resources, so each program is closed even when an assertion
 * fails. The third never opens a window: it starts the FX toolkit alone, builds a Stage on the FX
 * thread, and calls loadLogicModule and createModule on InstallerFxApp's inner life-cycle class
 * through reflection. Those two calls run with a static params field and two system properties set
 * by the test, and the finally block restores all three so later tests in the same JVM do not
 * inherit them.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.installer.IInstalledInstallerService;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.stub.InstallerLogicStubModule;
import com._1c.installer.ui.fx.app.InstallerFxApp;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.controller.INavigationController;
import com._1c.installer.ui.fx.ui.presenter.SplashPresenter;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J2, J3, J31: how the program starts. A --source folder without a distro is refused in an error
 * dialog that ends the program; an older installer recorded on the machine does not make the program
 * restart into it; -De1c.installer.debug.stubs=true makes InstallerFxApp load the stub logic module,
 * which joins the program's modules.
 */
class StartupJobsTest {

    /**
     * The name is kept in a constant because the finally block must clear exactly the property
     * that was set, or the stub switch would stay on for every later test in the JVM.
     */
    private static final String STUBS = "e1c.installer.debug.stubs";

    @Test
    void folderWithoutDistroIsRefusedWithTheReasonAndTheProgramExits(@TempDir Path folder) throws Exception {
        try (ProgramHarness program = ProgramHarness.startWithArgs("--source", folder.toString())) {
            // The wait matches a dialog text only if it names both the refused folder and
            // distro.properties, so an unrelated error dialog cannot satisfy it.
            program.waitUntil(() -> program.dialogTexts().stream()
                .anyMatch(t -> t.contains(folder.toString()) && t.contains("distro.properties")), "the error dialog");
            // An empty list of texts shows that no main window came up next to the error dialog.
            assertTrue(program.texts().isEmpty(), "no main window: " + program.texts());

            program.pressDialogButton("Exit");
            // waitUntil polls hasExited, so the test fails on a timeout if pressing Exit leaves
            // the program running.
            program.waitUntil(program::hasExited, "the program to exit");
        }
    }

    @Test
    void olderInstalledInstallerDoesNotRestartTheProgram() throws Exception {
        try (ProgramHarness first = ProgramHarness.start()) {
            // The first harness only supplies a root folder; the inventory file is written under
            // root/data/inventory before the reopened program starts, so that program can read an
            // installer record at version 0.0.1.
            Path inventory = Files.createDirectories(first.root().resolve("data/inventory"));
            Files.writeString(inventory.resolve("inventory.properties"),
                "installer.version=0.0.1\ninstaller.command.0=false\n");
            try (ProgramHarness program = first.reopen()) {
                SemanticVersion recorded = program.get(IInstalledInstallerService.class).getInstallerInfo()
                    .orElseThrow().getInstalledInstallerVersion();
                // The recorded 0.0.1 has to compare lower than the running installer's version;
                // the wait for "Demo server" then shows that the normal product list appeared
                // rather than a restart into the older installer.
                assertTrue(recorded.compareTo(program.get(IInstallerInfoService.class).getVersion()) < 0);
                program.waitForText("Demo server");
            }
        }
    }

    @Test
    void debugStubsPropertyLoadsTheStubLogicModuleIntoTheProgram(@TempDir Path data) throws Exception {
        // The toolkit must be running before Platform.runLater is used, and the Stage is built on
        // the FX thread through a FutureTask whose get blocks until it has run.
        ProgramHarness.startToolkit();
        FutureTask<Stage> stage = new FutureTask<>(Stage::new);
        Platform.runLater(stage);
        Class<?> lifeCycle = Class.forName(InstallerFxApp.class.getName() + "$InstallerFxAppLifeCycle");
        // Index 0 is taken because the life-cycle class is reached by its binary name and only its
        // first declared constructor is used.
        Constructor<?> constructor = lifeCycle.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object app = constructor.newInstance(new InstallerFxApp(), stage.get(), new SplashPresenter(null, "(c)"));
        Method loadLogicModule = lifeCycle.getDeclaredMethod("loadLogicModule");
        loadLogicModule.setAccessible(true);
        Method createModule = lifeCycle.getDeclaredMethod("createModule");
        createModule.setAccessible(true);
        // The params field is static, so set and reset pass null as the target object.
        Field params = InstallerFxApp.class.getDeclaredField("params");
        params.setAccessible(true);
        // Both properties are set before either invoked method runs; the data property points at a
        // temporary folder so nothing is written outside the test.
        System.setProperty("e1c.installer.data", data.toString());
        System.setProperty(STUBS, "true");
        try {
            params.set(null, new InstallerParams(new String[0], null, LocalDateTime.now(), false));
            assertInstanceOf(InstallerLogicStubModule.class, loadLogicModule.invoke(app));
            @SuppressWarnings("unchecked")
            Injector injector = Guice.createInjector(((Optional<Module>) createModule.invoke(app)).orElseThrow());
            assertNotNull(injector.getInstance(IInstallationManager.class));
            assertNotNull(injector.getInstance(INavigationController.class));
        } finally {
            System.clearProperty(STUBS);
            System.clearProperty("e1c.installer.data");
            // The static field goes back to null so later tests do not see these parameters.
            params.set(null, null);
        }
    }
}
