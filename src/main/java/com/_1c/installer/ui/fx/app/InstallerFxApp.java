/*
 * Starts the JavaFX installer. main configures logging, stores the parsed parameters in a static
 * field, then launches JavaFX, which calls start on the FX thread. start shows the splash screen
 * and hands the rest of startup to a separate thread. That thread builds InstallerFxAppLifeCycle,
 * whose Guice module combines infrastructure, logic and UI bindings and whose controlled services
 * include ApplicationRestarter. ApplicationRestarter either ends the FX application and relaunches
 * the installer, or only logs that no restart is needed. Each startup failure path builds the same
 * message and shows it in an error window whose callback exits the JVM with status 1.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.guice.GuicyLifeCycle;
import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.app.params.ParametersUtils;
import com._1c.installer.app.restart.AppRestartModule;
import com._1c.installer.app.restart.IAppRestarter;
import com._1c.installer.distro.impl.DistroModule;
import com._1c.installer.exceptions.Exceptions;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.info.InstallerInfoModule;
import com._1c.installer.logging.LoggingConfigurator;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com._1c.installer.logic.installer.IInstalledInstallerService;
import com._1c.installer.os.impl.OsModule;
import com._1c.installer.ring.support.RingSupportModule;
import com._1c.installer.sign.SignatureModule;
import com._1c.installer.ui.fx.mvp.IApplication;
import com._1c.installer.ui.fx.ui.controller.INavigationController;
import com._1c.installer.ui.fx.ui.presenter.SplashPresenter;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.LoggerFactory;

/**
 * JavaFX application instance for the installer.
 */
public final class InstallerFxApp extends Application {

    private static final String VERBOSE_PARAM = "--verbose";

    /** Thread name for the application initializer. */
    private static final String INITIALIZATION_THREAD_NAME = "installer-fx-app-initializer";

    /**
     * Set by main before Application.launch, because JavaFX creates the InstallerFxApp instance
     * itself and passes no constructor arguments. createModule reads it later on the
     * initialization thread, so main must have run first.
     */
    private static InstallerParams params;

    public static void main(String[] args) {
        // Verbosity is taken straight from the raw arguments, so logging can be configured before
        // InstallerParams parses anything.
        final String verbosityString = ParametersUtils.getParameter(args, VERBOSE_PARAM);
        try {
            InstallerEnv env = new InstallerEnv();
            // Logging is configured before the parameters are parsed, so failures in the parsing
            // step can already be logged.
            LoggingConfigurator.getInstance().configure(
                verbosityString, env.getLaunchZonedDateTime(), env.getInstallerLogs()
            );
            // Keeps the raw arguments together with the source, launch time and restart flag from
            // the environment; ApplicationRestarter reuses the source, launch time and startup
            // parameters when it relaunches.
            params = new InstallerParams(args, env.getInstallerSource(), env.getLaunchDateTime(), env.isRestart());
            // start JavaFX
            Application.launch(InstallerFxApp.class, args);
        } catch (Throwable ex) {
            // Application.launch blocks until the FX application exits, so this handler sees
            // failures from environment setup, logging configuration, parameter parsing and the
            // launch itself. It does not see exceptions that start or the initialization thread
            // catch themselves.
            final String message = Exceptions.generatePrettyMessage(IMessagesList.Messages.cannotStartInstaller(), ex);
            // duplicate on System.out
            System.out.println(message);
            // duplicate to logger in case logger was initialized
            LoggerFactory.getLogger(InstallerFxApp.class).error(ex.getMessage(), ex);
            showAwtErrorWindow(message);
        }
    }

    private static void showAwtErrorWindow(String message) {
        // The callback passed to the window terminates the JVM with exit status 1, so once it runs
        // the installer process ends.
        AwtErrorWindow.show(message, () -> System.exit(1));
    }

    @Override
    public void start(Stage primaryStage) {
        try {
            // If start runs off the FX thread, this throws IllegalStateException, which the catch
            // at the end of this method turns into the error window.
            Preconditions.checkState(
                Platform.isFxApplicationThread(), "this method is intended to be called on JavaFx application thread."
            );
            //  Handle uncaught exceptions on FX thread.
            Thread.currentThread().setUncaughtExceptionHandler((Thread t, Throwable e) -> {
                // Only exceptions escaping on the FX thread reach this handler; it shows the error
                // window but does not log the exception.
                String message = Exceptions.generatePrettyMessage(IMessagesList.Messages.cannotStartInstaller(), e);
                showAwtErrorWindow(message);
            });

            // Load copyright info for the splash screen.
            final IInstallerInfoService installerInfoService =
                InstallerInfoModule.createInstallerInfoService();
            // Show the splash screen.
            final SplashPresenter splashPresenter = new SplashPresenter(
                FxViewFactory.createSplashView(new InstallerFxIconProvider().get()),
                installerInfoService.getCopyright()
            );
            // The splash is activated synchronously on the FX thread before the slower
            // initialization begins, so it can render while the initialization thread works.
            splashPresenter.activate();

            //  Continue initialization asynchronously.
            Thread initializationThread = new Thread() {

                @Override
                public void run() {
                    try {
                        // The life cycle is created and initialized off the FX thread, so
                        // dependency injection and service start-up do not block rendering of the
                        // splash.
                        final InstallerFxAppLifeCycle app =
                            new InstallerFxAppLifeCycle(primaryStage, splashPresenter);
                        app.initialize();
                    } catch (Exception e) {
                        final String errorMessage =
                            Exceptions.generatePrettyMessage(IMessagesList.Messages.cannotStartInstaller(), e);
                        LoggerFactory.getLogger(InstallerFxApp.class).error(e.getMessage(), e);
                        InstallerFxApp.showAwtErrorWindow(errorMessage);
                    }
                }

            };
            // The fixed name makes this thread easy to identify in thread dumps and log output.
            initializationThread.setName(INITIALIZATION_THREAD_NAME);
            initializationThread.start();
        } catch (Exception e) {
            final String message = Exceptions.generatePrettyMessage(IMessagesList.Messages.cannotStartInstaller(), e);
            LoggerFactory.getLogger(InstallerFxApp.class).error(e.getMessage(), e);
            showAwtErrorWindow(message);
        }
    }

    /**
     * Asks the JavaFX runtime to shut down; after it stops, Application.launch in main returns.
     */
    private static void release() {
        Platform.exit();
    }

    /**
     * Holds ApplicationLifeCycle state during initialization and runtime of the FX application.
     */
    private final class InstallerFxAppLifeCycle extends GuicyLifeCycle implements IApplication {

        /**
         * The stage JavaFX passed to start; InstallerFxModule binds it as the Stage instance for
         * the UI.
         */
        private final Stage primaryStage;

        /**
         * The splash presenter already activated by start; InstallerFxModule binds this same
         * instance as ISplashPresenter.
         */
        private final SplashPresenter splashPresenter;

        InstallerFxAppLifeCycle(Stage primaryStage, SplashPresenter splashPresenter) {
            this.primaryStage = primaryStage;
            this.splashPresenter = splashPresenter;
        }

        /**
         * The unqualified release() resolves to this class's override, so exiting releases the
         * life cycle's own state before ending JavaFX.
         */
        @Override
        public void exit() {
            release();
        }

        /**
         * super.release() runs first so the base life cycle releases its state before
         * Platform.exit is requested. The qualified call reaches the outer static method rather
         * than recursing into this one.
         */
        @Override
        public void release() {
            super.release();
            InstallerFxApp.release();
        }

        @Override
        protected Optional<Module> createModule() {
            // Modules.combine merges the modules into one, so a key bound in two of them makes
            // Guice fail to create the injector. The bindings that InstallerFxModule requires must
            // come from the other modules listed here.
            final Module module = Modules.combine(
                new InfrastructureModule(InstallerFxApp.params),
                new InstallerInfoModule(),
                new OsModule(),
                new SignatureModule(),
                new DistroModule(),
                new RingSupportModule(),
                new AppRestartModule(),
                loadLogicModule(),
                new InstallerFxModule(this, primaryStage, this.splashPresenter)
            );
            return Optional.of(module);
        }

        @Override
        protected List<Class<? extends ILifeCycle<?>>> getControlledServices() {
            // Builds an immutable list of the service classes in the order added.
            // ApplicationRestarter is the nested class below and decides whether the installer
            // relaunches itself.
            final ImmutableList.Builder<Class<? extends ILifeCycle<?>>> builder =
                new ImmutableList.Builder<Class<? extends ILifeCycle<?>>>();
            builder.add(ApplicationRestarter.class);
            builder.add(AsyncActionsPool.class);
            builder.add(InstallerLogicPool.class);
            builder.add(UiDeferredActionsPool.class);
            builder.add(FxThreadCustomizer.class);
            builder.add(INavigationController.class);
            return builder.build();
        }

        /**
         * Load {@link InstallerLogicModule} from "normal" or "stub" packages.
         * @return the module to load
         */
        private Module loadLogicModule() {
            // Boolean.getBoolean is true only when the system property e1c.installer.debug.stubs
            // equals "true", ignoring case; a missing property or any other value selects the
            // normal logic module. The read runs in a privileged block, so a security manager's
            // permission check stops at this code.
            final boolean useStub = AccessController.doPrivileged(
                new PrivilegedAction<Boolean>() {
                    @Override
                    public Boolean run() {
                        return Boolean.getBoolean("e1c.installer.debug.stubs");
                    }
                }
            );

            if (!useStub) {
                return new InstallerLogicModule();
            } else {
                try {
                    // The stub class is looked up by name, so it has to be on the class path only
                    // when stubs are requested. newInstance needs an accessible no-argument
                    // constructor.
                    final Class<?> stubModuleClass =
                        Class.forName("com._1c.installer.logic.stub.InstallerLogicStubModule");
                    return Module.class.cast(stubModuleClass.newInstance());
                } catch (IllegalAccessException | ClassNotFoundException | InstantiationException ex) {
                    // Reflective failures are rethrown unchecked with their cause kept; a loaded
                    // class that is not a Module fails in the cast with ClassCastException
                    // instead.
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /**
     * Encapsulates all logic for restart.
     */
    private static class ApplicationRestarter implements ILifeCycle<Exception> {

        /**
         * These fields are filled by Guice field injection after construction and stay null until
         * then, so initialize must run only on an injected instance.
         */
        @Inject
        private InstallerParams params;

        @Inject
        private IAppRestarter restarter;

        @Inject
        private IInstalledInstallerService installedInstaller;

        @Inject
        private IInstallerInfoService currentInstaller;

        @Override
        public void initialize() throws Exception {
            // Read before the branch because every log message below includes the current version.
            final SemanticVersion currentInstallerVersion = this.currentInstaller.getVersion();
            if (this.restarter.haveToRestart()) {
                // A restart needs an installed installer to exist; if the service reports none,
                // initialize fails with IllegalStateException instead of restarting.
                final SemanticVersion installedInstallerVersion = this.installedInstaller
                    .getInstallerInfo()
                    .orElseThrow(
                        () -> new IllegalStateException(
                            "Developer error: restart is necessary but a newer installer version is not available."
                        )
                    )
                    .getInstalledInstallerVersion();
                // The message depends on whether this process was itself started as a restart, so
                // the log tells a first run from a relaunched one.
                if (this.params.isRestart()) {
                    LoggerFactory.getLogger(ApplicationRestarter.class).info(
                        IMessagesList.Messages.restartedRestartIsNecessary(
                            currentInstallerVersion,
                            installedInstallerVersion
                        )
                    );
                } else {
                    LoggerFactory.getLogger(ApplicationRestarter.class).info(
                        IMessagesList.Messages.startedRestartIsNecessary(
                            currentInstallerVersion,
                            installedInstallerVersion
                        )
                    );
                }
                // The FX application is asked to exit before the relaunch call. The relaunch gets
                // the source directory or null, the original launch time and the original startup
                // parameters as a list.
                InstallerFxApp.release();
                this.restarter.restart(
                    this.params.getSourceDirectory().orElse(null),
                    this.params.getLaunchDateTime(),
                    Arrays.asList(this.params.getStartupParams()),
                    false
                );
            } else {
                if (this.params.isRestart()) {
                    LoggerFactory.getLogger(ApplicationRestarter.class).info(
                        IMessagesList.Messages.restartedRestartIsNotNecessary(currentInstallerVersion)
                    );
                } else {
                    LoggerFactory.getLogger(ApplicationRestarter.class).info(
                        IMessagesList.Messages.startedRestartIsNotNecessary(currentInstallerVersion)
                    );
                }
            }
        }

        @Override
        public void release() {
            //  Nothing to release.
        }

    }

}
