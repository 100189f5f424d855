/*
 * Localized user-facing strings for the presenter package. Each method names one message, and its
 * @DefaultString gives the English text. LocalizableFactory builds a working implementation, which
 * is exposed through the Messages constant. Messages that take parameters carry numbered
 * placeholders such as {0} and {1}, in the same order as the method's arguments. The groups cover
 * product states, signature checks, user management, failure reports, installation result titles,
 * cancellation outcomes, and action and menu labels.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.ProductKey;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

import java.nio.file.Path;

import javax.annotation.Nullable;

/**
 * The interface has no access modifier, so only types in this package can reach Messages and its
 * strings.
 */
@Localizable
interface IMessagesList {

	/**
	 * A single shared instance, built once when the interface is initialized, so callers write
	 * Messages.someMessage() instead of creating their own. Interface fields are implicitly public
	 * static final anyway.
	 */
	@SuppressWarnings("HardCodedStringLiteral")
	public static final IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * Returns a style name rather than readable text, and because it is localized, each
	 * translation can supply its own value.
	 */
	@SuppressWarnings({ "HardCodedStringLiteral", "NonConstantFieldWithUpperCaseName" })
	@DefaultString("splash-root-en")
	String splashRootStyle();

	@DefaultString("Products home is not selected.")
	String productsHomeIsNotSelected();

	/**
	 * The one argument fills {0}. For example, a home of /opt/x yields: Path "/opt/x" is not
	 * valid.
	 */
	@DefaultString("Path \"{0}\" is not valid.")
	String invalidProductsHome(String productsHome);

	@DefaultString("Available for installation")
	String availableForInstallation();

	@DefaultString("Unavailable for installation")
	String unavailableForInstallation();

	@DefaultString("Unavailable for uninstallation")
	String unavailableForUninstallation();

	@DefaultString("Installed")
	String installed();

	@DefaultString("There is no description.")
	String emptyDescription();

	@DefaultString("Initializing...")
	String initializing();

	@DefaultString("Successfully installed.")
	String installationComplete();

	@DefaultString("Successfully modified.")
	String modificationComplete();

	@DefaultString("Successfully uninstalled.")
	String uninstallationComplete();

	@DefaultString("Installation has been cancelled.")
	String installationInterruptedWithCancel();

	/**
	 * When the JavaFX control parses mnemonics, the leading underscore marks the next letter as
	 * the access key, so the button shows Cancel with C underlined. _Done below works the same
	 * way.
	 */
	@DefaultString("_Cancel")
	String cancelButton();

	@DefaultString("Nothing Installed")
	String nothingInstalled();

	@DefaultString("Reason:")
	String causedBy();

	@DefaultString("Not enough disk space for installation.")
	String notEnoughDiskSpace();

	@DefaultString("All rights reserved.")
	String allRightsReserved();

	@DefaultString("Product file is not signed.")
	String productIsNotSigned();

	@DefaultString("A digital signature of product cannot be verified.")
	String cannotVerifyProductSignature();

	@DefaultString("Component file is not signed.")
	String componentIsNotSigned();

	@DefaultString("1C:Enterprise Installer file is not signed.")
	String installerIsNotSigned();

	@DefaultString("A digital signature of component cannot be verified.")
	String cannotVerifyComponentSignature();

	@DefaultString("A digital signature of 1C:Enterprise Installer cannot be verified.")
	String cannotVarifyInstallerSignature();

	@DefaultString("Distro file is not signed.")
	String distroIsNotSigned();

	@DefaultString("A digital signature of distro cannot be verified.")
	String cannotVerifyDistroSignature();

	@DefaultString("Product signature cannot be verified.")
	String tooltipSignatureWarnConfirm();

	/**
	 * Both dates arrive already formatted as strings: from fills {0} and to fills {1}.
	 */
	@DefaultString("Certificate is valid from {0} to {1}.")
	String validFromTo(String from, String to);

	@DefaultString("The certificate has expired.")
	String certificateExpired();

	@DefaultString("Certification path do not leads to any trusted authority.")
	String unknownCertificate();

	@DefaultString("Password must match the confirm password.")
	String passwordIncorrectTip();

	/**
	 * The products argument is a single string, so the caller joins several product names before
	 * passing them.
	 */
	@DefaultString("User \"{0}\" already specified in products {1}")
	String userAlreadySpecifiedTip(String userName, String products);

	/**
	 * Update and create each come as a question tip and a short note that states whether the user
	 * exists.
	 */
	@DefaultString("Update user settings?")
	String updateUserTip();

	@DefaultString("Create new user?")
	String createUserTip();

	@DefaultString("User already exists.")
	String updateUserNote();

	@DefaultString("User does not exist.")
	String createUserNote();

	@DefaultString("Username must not be empty")
	String userNameMustNoteBeEmpty();

	@DefaultString("Show digital signature details.")
	String productSignatureButtonTip();

	/**
	 * The signer fills {0} and the verifier fills {1}.
	 */
	@DefaultString("Signed by {0} and verified by {1}.")
	String signatureVerifiedDetailed(String signer, String verifier);

	@DefaultString("File: {0}")
	String filenameLabelPrefix(String filename);

	@DefaultString("Digital signature is verified.")
	String signatureVerified();

	@DefaultString("Digital signature is present.")
	String signatureIsPresent();

	@DefaultString("from {0} to {1}")
	String fromTo(String fromDate, String toDate);

	@DefaultString("1C:Enterprise Installer startup syntax:")
	String helpMain();

	@DefaultString("Sets logging level. Optional parameter. Possible values: \"info\", \"detailed\", \"full\". Default value: \"info\".")
	String helpVerboseDescription();

	@DefaultString("Path to distro directory. Optional parameter. Default value is a path to 1c-installer startup script.")
	String helpSourceDescription();

	/**
	 * Takes the product key itself rather than text, and logoPath is marked nullable, so the
	 * message can be built even when no logo path is known.
	 */
	@DefaultString("Cannot read product {0} logo from {1}.")
	String cannotReadProductLogo(ProductKey product, @Nullable String logoPath);

	/**
	 * Three failure headings, ending with an uncategorized fallback.
	 */
	@DefaultString("Program failure")
	String programFailure();

	@DefaultString("Operation failure")
	String operationFailure();

	@DefaultString("Failure")
	String uncategorizedFailure();

	/**
	 * dated and containsDumps are short lowercase fragments rather than full sentences.
	 */
	@DefaultString("dated {0}")
	String dated(String date);

	@DefaultString("contains dumps")
	String containsDumps();

	@DefaultString("Failures report creation is in progress...")
	String failuresExportInProgress();

	/**
	 * Receives a Path for {0}, and the embedded line break puts the quoted archive location on a
	 * second line.
	 */
	@DefaultString("Failures report creation completed. The report is contained in the archive\n\"{0}\".")
	String failuresExportCompleted(Path reportLocation);

	@DefaultString("Failures report creation has been cancelled.")
	String failuresExportInterrupted();

	@DefaultString("Failed to complete reports export.")
	String failuresExportFailed();

	@DefaultString("_Done")
	String doneButton();

	/**
	 * Titles for the final panel come in installation and uninstallation pairs for the success,
	 * failure, in-progress and cancelled states.
	 */
	@DefaultString("Installation complete!")
	String installationCompleteTitle();

	@DefaultString("Uninstallation complete!")
	String uninstallationCompleteTitle();

	@DefaultString("Installation failed!")
	String installationErrorTitle();

	@DefaultString("UnInstallation failed!")
	String uninstallationErrorTitle();

	@DefaultString("Installation error")
	String onProductInstallationErrorLabel();

	@DefaultString("Uninstallation error")
	String onProductUninstallationErrorLabel();

	@DefaultString("Installation rolledback")
	String onProductInstallationRolledbackLabel();

	@DefaultString("Uninstallation rolledback")
	String onProductUninstallationRolledbackLabel();

	@DefaultString("1C:Enterprise Installer error")
	String installerErrorTitle();

	@DefaultString("Installation cancelled")
	String installerInterruptedTitle();

	@DefaultString("Installation in progress...")
	String installationInProgressTitle();

	@DefaultString("Uninstallation in progress...")
	String uninstallationInProgressTitle();

	@DefaultString("Previous failed 1C:Enterprise Installer start is found.")
	String pastFailuresNotification();

	@DefaultString("1C:Enterprise Installer failure.")
	String newFailureNotification();

	@DefaultString("Notification is suppressed. Report can be created via main menu item «Failure reports».")
	String pastFailuresSuppressInProgress();

	@DefaultString("Failed to suppress past failures.")
	String pastFailuresSuppressFailed();

	/**
	 * Cancellation messages come in installation, modification and uninstallation variants, and
	 * many exist both as a title without a full stop and as a sentence with one.
	 */
	@DefaultString("The installation cancellation has been requested")
	String installationInterruptionRequestedTitle();

	@DefaultString("The installation cancellation impossible.")
	String installationInterruptionImpossible();

	@DefaultString("The modification cancellation impossible.")
	String modificationInterruptionImpossible();

	@DefaultString("The installation is being cancelled")
	String installationInterruptionInProgressTitle();

	@DefaultString("The installation is being cancelled.")
	String installationInterruptionInProgress();

	@DefaultString("The modification is being cancelled.")
	String modificationInterruptionInProgress();

	@DefaultString("The installation has been cancelled")
	String installationInterruptionCompletedTitle();

	@DefaultString("The uninstallation has been cancelled.")
	String uninstallationInterruptionCompleted();

	@DefaultString("The installation has been cancelled.")
	String installationInterruptionCompleted();

	@DefaultString("The modification has been cancelled.")
	String modificationInterruptionCompleted();

	@DefaultString("The uninstallation has been cancelled.")
	String uninstallationInterruptionCompletedTitle();

	@DefaultString("The installation cancellation has failed")
	String installationInterruptionFailureTitle();

	@DefaultString("The uninstallation cancellation has failed")
	String uninstallationInterruptionFailureTitle();

	@DefaultString("The installation cancellation has failed.")
	String installationInterruptionFailure();

	@DefaultString("Uninstallation of some products has failed.")
	String partialUninstallationCompleteTitle();

	@DefaultString("Installation of some products has failed.")
	String partialInstallationCompleteTitle();

	@DefaultString("The modification cancellation has failed.")
	String modificationInterruptionFailure();

	@DefaultString("The uninstallation cancellation has failed.")
	String uninstallationInterruptionFailure();

	@DefaultString("The installation completed before the cancellation")
	String installationCompletedBeforeInterruptionTitle();

	@DefaultString("The uninstallation completed before the cancellation")
	String uninstallationCompletedBeforeInterruptionTitle();

	@DefaultString("Cannot follow link \"{0}\".")
	String cannotFollowLink(String link);

	/**
	 * Tooltip variant of cannotFollowLink: the link fills {0}, and the error reason fills {1} on a
	 * second line.
	 */
	@DefaultString("Cannot follow link \"{0}\".\nError occurred: \"{1}\".")
	String cannotFollowLinkTooltip(String link, String errorReason);

	@DefaultString("Yes")
	String yes();

	@DefaultString("No")
	String no();

	@DefaultString("Cannot create report in the specified place.")
	String cannotExportIntoDestination();

	@DefaultString("Information about following failures has been exported:")
	String failuresExportIncludes();

	/**
	 * Three concatenated literals form one default string. The blank lines split it into a contact
	 * paragraph and a warning that memory dumps can hold confidential data, followed by a pointer
	 * to the checkbox that excludes them.
	 */
	@DefaultString(
			"You can contact tech support by email: mailto:support@vendor.example \n\n" +
					"\u0421onfidential information (like usernames, passwords, paths, etc.) can exist in memory dumps that are planned for export.\n" +
					"To exclude memory dumps from export check the checkbox below.")
	String exportReportsDescription();

	@DefaultString("Installation has been interrupted before it started.")
	String installationInterruptedBeforeStart();

	@DefaultString("Installation has been interrupted.")
	String installationInterruptedSubsequentStepsCancelled();

	/**
	 * Takes a SemanticVersion object, which is turned into text for {0}.
	 */
	@DefaultString("1C:Enterprise Installer version must be higher or equal to {0}")
	String minInstallerVersionError(SemanticVersion minVersion);

	@DefaultString("Use latest 1C:Enterprise Installer for product uninstallation.")
	String cannotUninstallProduct();

	/**
	 * actionLabel and menuItem strings are separate keys even though both sets have Install,
	 * Uninstall and Modify texts, so translations can differ. The action set adds Action..., and
	 * the menu set adds Cancel selection.
	 */
	@DefaultString("Action...")
	String actionLabelAction();

	@DefaultString("Install")
	String actionLabelInstall();

	@DefaultString("Uninstall")
	String actionLabelUninstall();

	@DefaultString("Modify")
	String actionLabelModify();

	@DefaultString("Cancel selection")
	String menuItemCancel();

	@DefaultString("Install")
	String menuItemInstall();

	@DefaultString("Uninstall")
	String menuItemUninstall();

	@DefaultString("Modify")
	String menuItemModify();

	@DefaultString("© Example Vendor Company, 1996-{0}. All Rights Reserved.")
	String defaultCopyright(String value);
}
