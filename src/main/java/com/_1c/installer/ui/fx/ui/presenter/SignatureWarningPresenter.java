/*
 * Builds the signature-warning screen from the current selection. It turns the selection into an
 * installation request and asks the session's distro to validate signatures for products being
 * installed and for modified products that have components to install. An inner listener receives
 * the resulting warnings and adds one card per warning to the view. Activation wires the cancel,
 * confirm and key handlers, and deactivation removes them. Confirming records that the warnings
 * are ignored and posts an installation-confirmed event, while cancel or Escape clears that record
 * and returns to product selection.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.distro.IDistroSignatureValidationListener;
import com._1c.installer.logic.session.distro.SimpleSignatureValidationListener;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.logic.session.install.ProductInstallationParams;
import com._1c.installer.logic.session.install.ProductModificationParams;
import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.DistroSignatureStatus;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.sign.CertificateDescr;
import com._1c.installer.sign.FileSignatureStatus;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.InstallationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.SelectProductsEvent;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.ISignatureWarningCardView;
import com._1c.installer.ui.fx.ui.view.ISignatureWarningView;
import com._1c.packaging.model.shared.ComponentKey;
import com.google.common.base.Strings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class SignatureWarningPresenter
	extends AbstractPresenter<ISignatureWarningView> implements ISignatureWarningPresenter
{
	@Inject private IInstallationManager installationManager;
	@Inject private Provider<ISignatureWarningCardView> cardViewFactory;
	@Inject private InstallerSelectionModel selectionModel;
	@Inject @Named("InstallerLocale") private Locale locale;
	/**
	 * Kept in a field so that the very same handler object is passed to add and to remove; a new
	 * method reference created in onDeactivate need not be the same object, and the removal could
	 * then miss.
	 */
	private EventHandler<KeyEvent> keyPressedHandler = this::onKeyPressedAction;
	
	@Override
	public void onActivate()
	{
		view.setCancelButtonAction(this::onCancelButtonAction);
		view.setConfirmInstallationButtonAction(this::onConfirmInstallationButtonAction);
		view.addKeyPressedAction(keyPressedHandler);
	}
	
	@Override
	public void onDeactivate()
	{
		view.resetCancelButtonAction();
		view.resetConfirmInstallationButtonAction();
		view.removeKeyPressedAction(keyPressedHandler);
	}
	
	@Override
	public void displaySignatureWarnings()
	{
		// A new listener is created on every call, so the component de-duplication set starts
		// empty each time warnings are displayed.
		IDistroSignatureValidationListener generator = new WarningCardsGenerator();
		InstallationActionRequest request = selectionModel.toInstallationRequest();
		Set<ProductInstallationParams> toInstall = request.getProductsToInstall();
		// Modifications with no components to install are dropped, so they can produce no warning
		// card.
		Set<ProductModificationParams> toModify = request.getProductsToModify().stream()
			.filter(ProductModificationParams::hasComponentsToInstall)
			.collect(Collectors.toSet());
		installationManager.currentSession().distro()
			.signatureValidationDetails(toInstall, toModify, generator);
		view.requestCancelButtonFocus();
	}
	
	private void onKeyPressedAction(KeyEvent event)
	{
		// Keys are ignored while the root is disabled, so Escape cannot navigate back then.
		if (view.getRoot().isDisabled()) return;
		
		if (KeyCode.ESCAPE == event.getCode())
		{
			back();
		}
	}
	
	private void onCancelButtonAction(ActionEvent event)
	{
		back();
	}
	
	private void onConfirmInstallationButtonAction(ActionEvent event)
	{
		selectionModel.confirmSignatureWarningsIgnorance();
		postEvent(new InstallationConfirmedEvent());
	}
	
	private void back()
	{
		// Clears the recorded confirmation before returning to product selection; both cancel and
		// Escape go through here.
		selectionModel.resetConfirmedWarnings();
		postEvent(new SelectProductsEvent());
	}
	
	private ISignatureWarningCardView createCard(String title, String filename)
	{
		ISignatureWarningCardView card = cardViewFactory.get();
		card.setArNameLabelText(title);
		card.setFilenameLabelText(filenameOnly(filename));
		return card;
	}
	
	private String filenameOnly(String value)
	{
		// Cuts at whichever separator, '/' or '\', comes last. For example, "C:\dist/a.zip" gives
		// "a.zip", "dir/" gives an empty string, and "a.zip" has no separator and is returned
		// whole.
		int i = Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\'));
		return (i != -1) ? (i + 1 == value.length()) ? "" : value.substring(i + 1) : value;
	}
	
	private void initCardDetailsAction(ISignatureWarningCardView card)
	{
		// The details link toggles the titled pane between expanded and collapsed.
		card.setDetailsLinkAction(event ->
												card.setDetailsTitledPaneExpanded(!card.getDetailsTitledPaneExpanded()));
	}
	
	private void configureCardForUnsigned(ISignatureWarningCardView card,
		String message)
	{
		// message
		card.setMessageLabelText(message);
		
		// cert path
		card.setCertPathTitleLabelVisible(false);
		// Setting managed to false as well as hiding the node keeps the certificate section out of
		// layout, so it takes no space on unsigned cards.
		card.setCertPathTitleLabelManaged(false);
		card.setCertPathTextFlowVisible(false);
		card.setCertPathTextFlowManaged(false);
	}
	
	private void configureCardToCertPath(ISignatureWarningCardView card,
		String message, boolean pathLeadsToTa, List<CertificateDescr> certs)
	{
		// message
		card.setMessageLabelText(message);
		
		// Validity dates use short date and time styles in the installer locale.
		DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.SHORT, locale);
		
		// cert path
		for (int i = certs.size() - 1; i >= 0; i--)
		{
			// The chain is printed from the last index down to 0. With three certificates the
			// order is 2, 1, 0, and a blank separator is added after each one except index 0.
			CertificateDescr cert = certs.get(i);
			
			// Each entry is a bullet with the common name, then a line giving the validity range.
			final String certTitle = "• " + safeGetCommonName(cert)
				+ '\n' + IMessagesList.Messages.validFromTo(format.format(cert.getNotBefore()),
					format.format(cert.getNotAfter()));
			card.addCertPathText(createText(certTitle));
			
			// A certificate that is not current gets an extra expired line with the warning style
			// class.
			if (!cert.isActual())
			{
				card.addCertPathText(createText("\n" + IMessagesList.Messages.certificateExpired(),
					"signature-warning-text"));
			}
			
			if (i != 0)
			{
				card.addCertPathText(createText("\n"));
			}
		}
		
		// The unknown-certificate note is added once, after the whole chain, when the path does
		// not lead to a trusted authority certificate.
		if (!pathLeadsToTa)
		{
			card.addCertPathText(createText("\n" + IMessagesList.Messages.unknownCertificate(),
				"signature-warning-text"));
		}
	}
	
	/**
	 * Every text gets the "as-label" class, plus any extra classes passed in.
	 */
	private Text createText(String content, String... classes)
	{
		Text text = new Text(content);
		text.getStyleClass().add("as-label");
		text.getStyleClass().addAll(classes);
		return text;
	}
	
	private String safeGetCommonName(CertificateDescr cert)
	{
		final String defaultValue = cert.getSubject();
		// A null or empty subject is shown as "?".
		if (Strings.isNullOrEmpty(defaultValue)) return "?";
		
		try
		{
			// Uses the CN attribute when one is present. If there is no CN, or the parser rejects
			// the subject with IllegalArgumentException, the full subject string is shown instead.
			return new DistinguishedNameParser(cert.getSubject())
				.getAttribute("CN").orElse(defaultValue);
		}
		catch (IllegalArgumentException ex)
		{
			return defaultValue;
		}
	}
	
	/**
	 * Each callback creates a card with a title and a file name and picks a configuration. An
	 * unsigned file gets only a message, and a signed file with a warning gets a message plus its
	 * certificate chain. A signed file without a warning flag keeps just its title and file name.
	 * Cards are added to the view in the order the callbacks arrive.
	 */
	private final class WarningCardsGenerator extends SimpleSignatureValidationListener
	{
		/**
		 * Holds the keys of components already turned into cards, so a component reported more
		 * than once yields one card.
		 */
		private Set<ComponentKey> processedComponents = new HashSet<>();
		
		@Override
		public void onDistroWarning(DistroInfo info)
		{
			DistroSignatureStatus status = info.getSignatureStatus();
			// A distro card is built from the distro file name and its own DAR warning flag,
			// unlike the other callbacks, which use FileSignatureStatus.
			ISignatureWarningCardView card = createCard(info.getTitle(), status.getDistroFileName());
			if (!status.isSigned())
			{
				configureCardForUnsigned(card, IMessagesList.Messages.distroIsNotSigned());
			}
			else if (status.hasDarSignatureWarning())
			{
				configureCardToCertPath(card, IMessagesList.Messages.cannotVerifyDistroSignature(),
					status.isCertPathLeadsToTrustedAuthorityCert(), status.getCerts());
			}
			initCardDetailsAction(card);
			view.addWarningCard(card);
		}
		
		@Override
		public void onProductWarning(DistroProductInfo info)
		{
			FileSignatureStatus status = info.getParSignatureStatus();
			ISignatureWarningCardView card = createCard(info.getDisplayName(), status.getFile());
			if (!status.isSigned())
			{
				configureCardForUnsigned(card, IMessagesList.Messages.productIsNotSigned());
			}
			else if (status.hasSignatureWarning())
			{
				configureCardToCertPath(card, IMessagesList.Messages.cannotVerifyProductSignature(),
					status.isCertPathLeadsToTrustedAuthorityCert(), status.getCerts());
			}
			initCardDetailsAction(card);
			view.addWarningCard(card);
		}
		
		@Override
		public void onComponentWarning(DistroComponentInfo info)
		{
			// Set.add returns false for a key already present, so repeated reports are skipped.
			if (!processedComponents.add(info.getComponentKey()))
			{
				return;
			}
			
			FileSignatureStatus status = info.getCarSignatureStatus();
			ISignatureWarningCardView card = createCard(info.getDisplayName(), status.getFile());
			if (!status.isSigned())
			{
				configureCardForUnsigned(card, IMessagesList.Messages.componentIsNotSigned());
			}
			else if (status.hasSignatureWarning())
			{
				configureCardToCertPath(card, IMessagesList.Messages.cannotVerifyComponentSignature(),
					status.isCertPathLeadsToTrustedAuthorityCert(), status.getCerts());
			}
			initCardDetailsAction(card);
			view.addWarningCard(card);
		}
		
		@Override
		public void onInstallerWarning(InstallerComponent info)
		{
			// Installer warnings are not de-duplicated, unlike component warnings.
			FileSignatureStatus status = info.getCarSignatureStatus();
			ISignatureWarningCardView card = createCard(info.getDisplayName(), status.getFile());
			if (!status.isSigned())
			{
				configureCardForUnsigned(card, IMessagesList.Messages.installerIsNotSigned());
			}
			else if (status.hasSignatureWarning())
			{
				configureCardToCertPath(card, IMessagesList.Messages.cannotVarifyInstallerSignature(),
					status.isCertPathLeadsToTrustedAuthorityCert(), status.getCerts());
			}
			initCardDetailsAction(card);
			view.addWarningCard(card);
		}
	}
}
