/*
 * Declares the localizable message templates for the app classes. Each method carries its default
 * text in DefaultString, with {0} and {1} placeholders matching its parameters in order. Callers
 * use the shared Messages instance, for example Messages.awtErrorTitle() in AwtErrorWindow.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.versions.SemanticVersion;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * Localizable messages for FX and app classes of the installer.
 */
@Localizable
public interface IMessagesList {

	/**
	 * A static instance of the interface's own type, the same shape that
	 * G5I18nResourceBundle.create looks for in a messages class.
	 */
	@SuppressWarnings("null")
	static final IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * The key placeholder is the resource key that G5I18nResourceBundle failed to resolve.
	 */
	@DefaultString("Failed to localize key \"{0}\".")
	String failedToLocaizeKey(String key);

	/**
	 * Used by the uncaught-exception handler of AsyncActionsPool, with the failing thread.
	 */
	@DefaultString("Uncaught exception in thread \"{0}\".")
	String uncaughtException(Thread thread);

	@DefaultString("Cannot start 1C:Enterprise Installer.")
	String cannotStartInstaller();

	/**
	 * FxViewFactory logs this as a warning when a common style sheet is missing.
	 */
	@DefaultString("Cannot load CSS file \"{0}\".")
	String cannotLoadCss(String fileName);

	@DefaultString("Exit")
	String awtExitButton();

	@DefaultString("1C:Enterprise Installer")
	String awtErrorTitle();

	@DefaultString("Restarted 1C:Enterprise Installer version {0}. The newer version {1} is available."
			+ "Restart will be fullfiled.")
	String restartedRestartIsNecessary(SemanticVersion runningVersion, SemanticVersion newerVersion);

	@DefaultString("Started 1\u0421:Enterprise Installer version {0}. The newer version {1} is available."
			+ "Restart will be fullfiled.")
	String startedRestartIsNecessary(SemanticVersion runningVersion, SemanticVersion newerVersion);

	@DefaultString("1\u0421:Enterprise Installer version {0} restarted.")
	String restartedRestartIsNotNecessary(SemanticVersion version);

	@DefaultString("1\u0421:Enterprise Installer version {0} started.")
	String startedRestartIsNotNecessary(SemanticVersion version);

	@DefaultString("Architecture for 1\u0421:Enterprise Installer is not specified.")
	String archNotSpecified();

	@DefaultString("Specified architecture for 1\u0421:Enterprise Installer is not supported, {0}.")
	String incorrectArch(String arch);

	/**
	 * {0} is the installer architecture and {1} is the running JVM's architecture.
	 */
	@DefaultString("1\u0421:Enterprise Installer is for architecture {0} but JVM architecture is {1}.")
	String inconsistentArch(Architecture installerArch, Architecture jvmArch);

}
