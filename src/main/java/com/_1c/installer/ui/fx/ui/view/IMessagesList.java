/*
 * Lists every localizable UI string as a method whose annotation gives the default English text,
 * and exposes one shared instance, Messages, built by LocalizableFactory from this interface.
 * Callers read a string by calling its method on Messages, so a new string means a new annotated
 * method here. Methods with a parameter, such as alertPleaseConfirmForManyProducts, take the value
 * that belongs in the {0} placeholder of their text.
 */
package com._1c.installer.ui.fx.ui.view;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * The methods have no bodies, because the factory call below builds the implementation from this
 * interface.
 */
@Localizable
public interface IMessagesList
{
	/**
	 * An interface field is implicitly public, static and final, so this one instance is created
	 * when the interface is initialized and shared by all callers.
	 */
	IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);
	
	/**
	 * The tip and the four entries after it label the menu whose about, help, reports and exit
	 * boxes IMainMenuView declares.
	 */
	@DefaultString("Open main menu")
	String mainMenuTip();
	
	@DefaultString("About")
	String mainMenuAbout();
	
	@DefaultString("Help")
	String mainMenuHelp();
	
	@DefaultString("Failure reports")
	String mainMenuReports();
	
	@DefaultString("Exit")
	String mainMenuExit();
	
	@DefaultString("About program")
	String aboutTitle();
	
	/**
	 * Has the same default text as mainMenuHelp but is a separate key, so the menu entry and the
	 * title can be translated differently.
	 */
	@DefaultString("Help")
	String helpTitle();

	/**
	 * An underscore, as in _Back, marks the next letter as the keyboard mnemonic when the text is
	 * set on a JavaFX button, where mnemonic parsing is on by default; the underscore itself is
	 * not displayed.
	 */
	@DefaultString("_Back")
	String backButton();
	
	@DefaultString("Back to the previous screen")
	String backButtonTip();
	
	@DefaultString("Installation home:")
	String installationDirectory();

	@DefaultString("Required space:")
	String requiredSpace();
	
	@DefaultString("Available space:")
	String availableSpace();
	
	@DefaultString("_Browse")
	String browseButton();
	
	@DefaultString("_Create report")
	String exportButton();
	
	@DefaultString("_Install")
	String installButton();
	
	@DefaultString("_Uninstall")
	String uninstallButton();
	
	@DefaultString("_Apply")
	String applyButton();
	
	@DefaultString("Select components")
	String selectComponentsTip();
	
	@DefaultString("Manage user")
	String manageUserTip();

	@DefaultString("_Cancel")
	String cancelButton();
	
	@DefaultString("Reset selection to default")
	String resetComponentsToDefaultsTip();
	
	@DefaultString("Reset selection to installed")
	String resetComponentsToInstalledTip();
	
	@DefaultString("Default")
	String resetHyperlinkText();
	
	@DefaultString("Installed")
	String resetToInstalledHyperlinkText();
	
	@DefaultString("Select all")
	String selectAllTip();
	
	@DefaultString("All")
	String selectAllHyperlinkText();
	
	@DefaultString("Components choice")
	String componentsChoiceTitle();
	
	@DefaultString("Description")
	String descriptionTitle();
	
	@DefaultString("Waiting...")
	String startingOperation();
	
	/**
	 * Titles for the screen shown when installation cannot start, and for the hardware variant
	 * whose text asks for confirmation instead.
	 */
	@DefaultString("Cannot start installation")
	String preconditionsFailedTitle();
	
	@DefaultString("Please confirm installation")
	String hwPreconditionsFailedTitle();
	
	@DefaultString("_Retry")
	String retryButton();
	
	@DefaultString("Return to software selection screen")
	String returnToProductsListTip();
	
	@DefaultString("Retry installation with same parameters")
	String retryInstallationTip();
	
	@DefaultString("Confirm installation ignoring hardware requirements warning")
	String hwConfirmInstallationTip();
	
	@DefaultString("_Done")
	String finishButton();
	
	@DefaultString("Close 1C:Enterprise Installer.")
	String finishInstallationTip();
	
	/**
	 * Header, text and title of the cancel installation dialog; the \n in the text splits it into
	 * two lines.
	 */
	@DefaultString("Are you sure you want to cancel installation?")
	String cancelInstallationHeader();
	
	@DefaultString("Newly installed software will be uninstalled. Uninstalled software cannot be restored.\nCancellation will not occur if installation completes before your decision.")
	String cancelInstallationText();
	
	@DefaultString("Cancel installation")
	String cancelInstallationTitle();
	
	@DefaultString("Yes")
	String yes();

	@DefaultString("No")
	String no();

	@DefaultString("Installation interruption")
	String installationCancellationTitle();
	
	@DefaultString("Error")
	String errorTitle();
	
	@DefaultString("_Exit")
	String exitButton();
	
	@DefaultString("Installation confirmation")
	String alertInstallationConfirmation();
	
	/**
	 * The int argument belongs in {0}: for a count of 3 the text reads Products signature for 3
	 * products cannot be validated, followed by the rest of the sentence. The single-product case
	 * has its own method below, so callers choose between the two by count.
	 */
	@DefaultString("Products signature for {0} products cannot be validated. Please, confirm installation in case you are sure the distro is safe.")
	String alertPleaseConfirmForManyProducts(int count);
	
	@DefaultString("Product signature cannot be validated. Please, confirm installation in case you are sure the distro is safe.")
	String alertPleaseConfirmForSingleProduct();
	
	/**
	 * productList goes into {0} after the line break, so the caller passes the list already
	 * joined, for example one product per line.
	 */
	@DefaultString("Products list to be confirmed:\n{0}")
	String alertProductsList(String productList);
	
	@DefaultString("Install.")
	String alertButtonAllProductsSafe();
	
	@DefaultString("DO NOT install.")
	String alertButtonAllProductsUnsafe();
	
	@DefaultString("Please confirm installation")
	String signatureWarningTitle();
	
	@DefaultString("There are signature check warnings")
	String signatureWarningDescription();
	
	@DefaultString("_Confirm")
	String confirmButton();
	
	@DefaultString("Confirm installation ignoring signature check warnings.")
	String confirmInstallationTip();
	
	@DefaultString("File:")
	String fileLabel();
	
	@DefaultString("Certificate chain:")
	String certificateChainLabel();
	
	@DefaultString("Details")
	String detailsHyperlink();
	
	@DefaultString("Manage local user")
	String manageLocalUserTitle();
	
	@DefaultString("Reset user properties to default")
	String resetUserManagementToDefaultsTip();
	
	/**
	 * Labels for the manage user screens; the primary and additional group strings apply only to
	 * the Linux view, the only one that declares those fields.
	 */
	@DefaultString("Username")
	String userNameLabelTitle();
	
	@DefaultString("Password")
	String passwordLabelTitle();
	
	@DefaultString("Confirm password")
	String confirmPasswordLabelTitle();
	
	@DefaultString("Description")
	String descriptionLabelTitle();

	@DefaultString("Primary group")
	String primaryGroupLabelTitle();

	@DefaultString("Additional groups ")
	String additionalGroupsLabelTitle();

	@DefaultString("Additional groups (comma separated)")
	String additionalGroupsTooltip();
	
	@DefaultString("Default")
	String resetUserManagementHyperlinkText();
	
	@DefaultString("Digital signature details")
	String productSignatureTitle();
	
	@DefaultString("Version:")
	String certVersionLabel();
	
	@DefaultString("Serial number:")
	String certSerialNumberLabel();
	
	@DefaultString("Signature algorithm:")
	String certSignatureAlgorithmLabel();
	
	@DefaultString("Issuer:")
	String certIssuerLabel();
	
	@DefaultString("Subject:")
	String certSubjectLabel();
	
	@DefaultString("Valid:")
	String certValidLabel();
	
	/**
	 * Text, title and header of the notice shown when exit is requested while work is still
	 * running.
	 */
	@DefaultString("Exit is impossible right now, please wait until the completion.")
	String exitImpossibleText();
	
	@DefaultString("Exit is impossible")
	String exitImpossibleTitle();
	
	@DefaultString("You have requested the exit")
	String exitImpossibleHeader();
	
	@DefaultString("OK")
	String ok();
	
	/**
	 * Strings for the past failures notification and for the creation of failure reports.
	 */
	@DefaultString("Starts with failures")
	String pastFailures();
	
	@DefaultString("Starts with registered failures not found.")
	String noPastFailures();
	
	@DefaultString("Create report without memory dumps")
	String excludeMemoryDumps();
	
	@DefaultString("Memory dumps may contain information typed inside the user interface.")
	String memoryDumpsComment();
	
	@DefaultString("Failures report creation")
	String pastFailuresExport();
	
	@DefaultString("Hide")
	String hideLink();
	
	@DefaultString("Create report")
	String exportLink();
	
	@DefaultString("Next")
	String next();
	
	@DefaultString("Start date")
	String failureDate();
	
	@DefaultString("Failure type")
	String failureType();
	
	@DefaultString("Export directory:")
	String reportExportDir();
	
	@DefaultString("Directory in which new report will be created.")
	String reportExportDirTooltip();
		
	@DefaultString("Choose desired product action.")
	String actionStateTooltip();	
	}
