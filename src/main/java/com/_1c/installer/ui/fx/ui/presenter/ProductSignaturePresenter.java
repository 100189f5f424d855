/*
 * Shows the signature status and certificate chains for one product. displayProductSignature looks
 * the product up in the current session's distro and adds cards in a fixed order: distro archive,
 * installer, product, then each of its components. Every card gets a title, the bare file name, a
 * status message chosen from the signed and trusted flags, and one details block per certificate.
 * The back button and the Escape key both post SelectProductsEvent. Their handlers are attached in
 * onActivate and detached in onDeactivate, so they only act while this presenter is active.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.distro.DistroInfo;
import com._1c.installer.model.distro.distro.DistroSignatureStatus;
import com._1c.installer.model.distro.distro.InstallerComponent;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.sign.CertificateDescr;
import com._1c.installer.sign.FileSignatureStatus;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.SelectProductsEvent;
import com._1c.installer.ui.fx.ui.view.IArchiveSignatureCardView;
import com._1c.installer.ui.fx.ui.view.ICertificateDetailsBlockView;
import com._1c.installer.ui.fx.ui.view.IProductSignatureView;
import com._1c.packaging.model.shared.ProductKey;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Формирует отображение подписей и цепочек сертификатов для дистрибутива,
 * установщика, продукта и его компонентов
 */
public class ProductSignaturePresenter extends AbstractPresenter<IProductSignatureView>
		implements IProductSignaturePresenter {

	// Инжект слоя View
	private @Inject Provider<IArchiveSignatureCardView> cardViewFactory;
	private @Inject Provider<ICertificateDetailsBlockView> certBlockFactory;

	private @Inject IInstallationManager installationManager;

	private @Inject @Named("InstallerLocale") Locale locale;

	/**
	 * Held in a field so the same handler object given to addKeyPressedAction is the one given to
	 * removeKeyPressedAction; a second method reference is not guaranteed to be the same object.
	 */
	private EventHandler<? super KeyEvent> keyPressedHandler = this::onKeyPressedAction;

	@Override
	public void onActivate() {
		view.setBackButtonAction(this::onBackButtonAction);
		view.addKeyPressedAction(keyPressedHandler);
	}

	@Override
	public void onDeactivate() {
		view.resetBackButtonAction();
		view.removeKeyPressedAction(keyPressedHandler);
	}

	@Override
	public void displayProductSignature(ProductKey productKey) {

		// The product's display name becomes the page title, and its components each get a card
		// after the product card.
		DistroProductInfo productInfo = installationManager.currentSession().distro().getProduct(productKey);

		view.setProductTitleLabelText(productInfo.getDisplayName());

		// Cards are appended to the view, and the call order fixes their on-screen order.
		addDistroCard();
		addInstallerCard();
		addProductCard(productInfo);
		productInfo.getAllComponents().forEach(this::addComponentCard);
	}


	private void onBackButtonAction(ActionEvent event) {
		postEvent(new SelectProductsEvent());
	}

	private void addDistroCard() {

		// Optional.get() throws if the session has no distro info.
		DistroInfo distroInfo = installationManager.currentSession().distro().getDistroInfo().get();
		DistroSignatureStatus distroStatus = distroInfo.getSignatureStatus();

		// The distro card uses the distro title and the archive file name recorded in its
		// signature status.
		IArchiveSignatureCardView card =
				createCard(distroInfo.getTitle(), distroStatus.getDistroFileName());

		configureSignatureMessages(card, distroStatus.isSigned(),
				distroStatus.isCertPathLeadsToTrustedAuthorityCert(), IMessagesList.Messages.distroIsNotSigned());

		addCertificatesBlocks(card, distroStatus.getCerts());

		view.addArchiveSignatureCard(card);
	}


	private void addProductCard(DistroProductInfo product) {

		FileSignatureStatus status = product.getParSignatureStatus();

		IArchiveSignatureCardView card =
				createCard(product.getDisplayName(), status.getFile());

		configureSignatureMessages(card, status.isSigned(),
				status.isCertPathLeadsToTrustedAuthorityCert(), IMessagesList.Messages.productIsNotSigned());

		addCertificatesBlocks(card, status.getCerts());

		view.addArchiveSignatureCard(card);
	}


	private void addComponentCard(DistroComponentInfo component) {

		FileSignatureStatus status = component.getCarSignatureStatus();

		IArchiveSignatureCardView card =
				createCard(component.getDisplayName(), status.getFile());

		configureSignatureMessages(card, status.isSigned(),
				status.isCertPathLeadsToTrustedAuthorityCert(), IMessagesList.Messages.componentIsNotSigned());

		addCertificatesBlocks(card, status.getCerts());

		view.addArchiveSignatureCard(card);
	}


	private void addInstallerCard() {

		// The installer card reads the installer component from the same distro info and shows
		// that component's archive signature.
		DistroInfo distroInfo = installationManager.currentSession().distro().getDistroInfo().get();

		InstallerComponent component = distroInfo.getInstaller();
		FileSignatureStatus status = component.getCarSignatureStatus();

		IArchiveSignatureCardView card = createCard(component.getDisplayName(), status.getFile());

		configureSignatureMessages(card, status.isSigned(),
				status.isCertPathLeadsToTrustedAuthorityCert(), IMessagesList.Messages.installerIsNotSigned());

		addCertificatesBlocks(card, status.getCerts());

		view.addArchiveSignatureCard(card);
	}


	private IArchiveSignatureCardView createCard(String title, String filename) {

		IArchiveSignatureCardView card = cardViewFactory.get();

		card.setArNameLabelText(title);
		// Only the last path segment is shown, prefixed by the localized label.
		card.setFilenameLabelText(IMessagesList.Messages.filenameLabelPrefix(filenameOnly(filename)));

		return card;
	}

	private String filenameOnly(String value) {
		// Whichever separator, '/' or '\\', occurs last is used. For example, "a/b\\c.zip" gives
		// indices 1 and 3, so the result is "c.zip". "dir/" gives "", and "x.zip" has no separator
		// and is returned unchanged.
		int i = Math.max(value.lastIndexOf('/'), value.lastIndexOf('\\'));
		return i != -1 ? i + 1 == value.length() ? "" : value.substring(i + 1) : value;
	}

	private void configureSignatureMessages(
			IArchiveSignatureCardView card,
			boolean archiveSigned,
			boolean pathLeadsToKnownTa,
			String notSignedMessage
	) {
		// Hidden up front so the details line appears only in the signed-but-untrusted branch.
		card.setMessageDetailsLabelVisible(false);

		// There are three outcomes. Signed with a path to a trusted authority gives a verified
		// message in ok style. Signed without such a path gives a present message in ok style plus
		// a warning detail about an unknown certificate. Unsigned shows the caller's not-signed
		// text in warning style.
		if (archiveSigned) {

			if (pathLeadsToKnownTa) {

				card.setMessageLabelText(IMessagesList.Messages.signatureVerified());

				card.addMessageLabelStyleClass("signature-ok");

			} else {

				card.setMessageLabelText(IMessagesList.Messages.signatureIsPresent());

				card.addMessageLabelStyleClass("signature-ok");

				card.setMessageDetailsLabelVisible(true);

				card.setMessageDetailsLabelText(IMessagesList.Messages.unknownCertificate());

				card.addMessageDetailsLabelStyleClass("signature-warning");
			}

		} else {
			card.setMessageLabelText(notSignedMessage);
			card.addMessageLabelStyleClass("signature-warning");
		}
	}

	private void addCertificatesBlocks(
			IArchiveSignatureCardView card,
			List<CertificateDescr> certificates
	) {
		// The chain label is shown only when there are certificates; with an empty list the card
		// gets no blocks.
		card.setCertificateChainLabelVisible(!certificates.isEmpty());

		if (certificates.isEmpty()) {
			return;
		}

		// One short date-time format in the installer locale serves all certificates of this card.
		DateFormat format = SimpleDateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT, locale);

		// The iterator starts past the last element and walks backwards, so a list [A, B, C] is
		// shown as C, B, A.
		for (ListIterator<CertificateDescr> it = certificates.listIterator(certificates.size()); it.hasPrevious();) {
			CertificateDescr cert = it.previous();
			X509Certificate x509 = cert.getCertificate();

			ICertificateDetailsBlockView block = certBlockFactory.get();

			block.setCertNameLinkText("\u2022 " +
					X50xFormatter.safeCommonName(x509.getSubjectX500Principal()));

			// X509Certificate.getVersion returns 1, 2 or 3, so a v3 certificate shows "V3".
			block.setVersionLabelText("V" + x509.getVersion());

			block.setSerialNumberText(X50xFormatter.hexDump(x509.getSerialNumber()));

			block.setSignatureAlgorithmLabelText(x509.getSigAlgName());

			block.setIssuerText(X50xFormatter.multilineDn(x509.getIssuerX500Principal()));

			block.setSubjectText(X50xFormatter.multilineDn(x509.getSubjectX500Principal()));

			// The validity range comes from the descriptor's dates rather than directly from the
			// X509 object.
			block.setValidText(IMessagesList.Messages.fromTo(
					format.format(cert.getNotBefore()), format.format(cert.getNotAfter())));

			// The expiry warning depends on the descriptor's isActual flag.
			if (!cert.isActual()) {
				block.addWarningsText(createText(IMessagesList.Messages.certificateExpired(), "signature-warning-text"));
			}

			card.addCertBlock(block);

			// Each lambda captures its own block, so clicking a certificate name expands or
			// collapses only that block's details.
			block.setCertNameLinkAction((event) -> {
				block.setDetailsTitledPaneExpanded(!block.getDetailsTitledPaneExpanded());
			});
		}
	}

	private Text createText(String content, String... classes) {
		final Text text = new Text(content);
		// "as-label" is always applied first, then the caller's classes.
		text.getStyleClass().add("as-label");
		text.getStyleClass().addAll(classes);

		return text;
	}

	private void onKeyPressedAction(KeyEvent event) {
		// Key presses are ignored while the view root is disabled.
		if (view.getRoot().isDisabled()) {
			return;
		}

		if (KeyCode.ESCAPE == event.getCode()) {
			postEvent(new SelectProductsEvent());
		}
	}
}
