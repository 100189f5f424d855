/*
 * Guice module that binds the environment, the default locale, the startup parameters and three
 * executors. Each executor class is first bound as a singleton, then a named interface binding
 * links to it. Injecting the class directly or the named ExecutorService or Executor therefore
 * gives the same instance.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.JavaEnvironment;
import com._1c.installer.app.params.InstallerParams;
import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.google.inject.name.Names;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The module, which provides infrastructure bindings.
 */
final class InfrastructureModule extends AbstractModule {

	private final InstallerParams installerParams;

	/**
	 * Construct new infrastructure module
	 *
	 * @param installerStartupParams installerParams, not {@code null}
	 */
	InfrastructureModule(InstallerParams installerStartupParams) {
		// Fails fast at module construction instead of at injection time.
		Preconditions.checkArgument(installerStartupParams != null, "installerArgs must not be null");
		this.installerParams = installerStartupParams;
	}

	@Override
	protected void configure() {
		bind(IEnvironment.class).to(JavaEnvironment.class).in(Scopes.SINGLETON);
		// The default locale is read once, when configure runs. Later changes to the JVM default
		// do not affect this binding.
		bind(Locale.class).annotatedWith(Names.named("InstallerLocale")).toInstance(Locale.getDefault());
		bind(InstallerParams.class).toInstance(installerParams);
		// async actions pool
		bind(AsyncActionsPool.class).in(Scopes.SINGLETON);
		// Two ExecutorService bindings coexist only because they carry different names:
		// InstallerAsyncActions and InstallerLogic.
		bind(ExecutorService.class).annotatedWith(Names.named("InstallerAsyncActions"))
				.to(AsyncActionsPool.class);
		// backend logic pool
		bind(InstallerLogicPool.class).in(Scopes.SINGLETON);
		bind(ExecutorService.class).annotatedWith(Names.named("InstallerLogic"))
				.to(InstallerLogicPool.class);
		// backend logic notifier
		bind(InstallerLogicNotifier.class).in(Scopes.SINGLETON);
		bind(Executor.class).annotatedWith(Names.named("InstallerLogicNotifier"))
				.to(InstallerLogicNotifier.class);
	}

}
