/*
 * Holds the localizable texts that the desktop action classes put into DesktopActionsException
 * messages; those classes reach them through the shared Messages instance by static import.
 */
package com._1c.installer.ui.fx.ui.service;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

@Localizable
interface IMessagesList {

	/**
	 * LocalizableFactory builds the implementation of this interface, and each method returns the
	 * text given in its DefaultString.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	@DefaultString("Desktop actions are not supported on current platform.")
	String desktopActionsNotSupported();

	@DefaultString("Browse action not supported on current platform.")
	String browserActionNotSupported();

	@DefaultString("Mail action not supported on current platform.")
	String mailActionNotSupported();

	@DefaultString("Browser executable is not found or error happens during start.")
	String errorWhileStartingBrowser();

	@DefaultString("Mail client executable is not found or error happens during start.")
	String errorWhileStartingMailClient();

	@DefaultString("xdg-open utility not found.")
	String xdgOpenNotFound();

	@DefaultString("xdg-email utility not found.")
	String xdgEmailNotFound();

	/**
	 * The {0} placeholder is filled with the method argument, here the URL or path that could not
	 * be opened.
	 */
	@DefaultString("Cannot open link {0}.")
	String cannotOpenLink(String url);

	@DefaultString("Edit action not supported on current platform.")
	String editActionNotSupported();

	@DefaultString("Editor executable is not found or error happens during start.")
	String errorWhileStartingEditor();

	@DefaultString("Provided file does not exist: \"{0}\"")
	String fileDoesNotExist(Path file);
}
