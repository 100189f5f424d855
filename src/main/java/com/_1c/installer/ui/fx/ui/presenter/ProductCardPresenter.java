/*
 * Drives one product card in the installer UI. It fills the view from either a distro product
 * (available to install) or an installed product, then keeps the card's style, buttons and action
 * menu in step with the shared InstallerSelectionModel. Exactly one prepare method must run before
 * onActivate, and it sets productInfo, which the later handlers read. Activation attaches the
 * focus listener and mouse handler to the view, and deactivation detaches them. Menu and button
 * actions change the model or post events, and the ones that change the model redraw the card
 * through setProductCardSelectionStyle, which updateState also calls.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.component.ComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.distro.product.IDefaultProductUserInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionChangedEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductFocusedEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSelectedToInstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSelectedToUninstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSignatureButtonClickedEvent;
import com._1c.installer.ui.fx.ui.event.user.StartDistroComponentsSelectionEvent;
import com._1c.installer.ui.fx.ui.event.user.StartInstalledComponentsSelectionEvent;
import com._1c.installer.ui.fx.ui.event.user.StartManageUserEvent;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.view.IProductCardView;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

public class ProductCardPresenter extends AbstractPresenter<IProductCardView> implements IProductCardPresenter {
	/**
	 * setProductCardSelectionStyle removes all of these before adding back at most one, so a card
	 * never keeps the style of an earlier selection state.
	 */
	private static final List<String> INSTALLATION_RELATED_CARD_STYLES = Arrays.asList("selected-to-install",
			"selected-to-uninstall", "selected-to-modify");

	/**
	 * Shared selection of products to install, uninstall or modify; every style and menu decision
	 * on the card is read from it.
	 */
	@Inject private InstallerSelectionModel model;
	/**
	 * Source of the current session's distro, installed target and user lookups.
	 */
	@Inject private IInstallationManager manager;

	/**
	 * Set by each prepare method from its argument and read by updateState, the modify action and
	 * the focus handler, so those must not run before a prepare call.
	 */
	private ProductInfo productInfo;
	
	/**
	 * Both listeners are kept in fields so the exact instances added in onActivate can be removed
	 * in onDeactivate; a new method reference would not match the registered one.
	 */
	private ChangeListener<Boolean> focusChangedListener;
	private EventHandler<MouseEvent> cardClickListener;
	
	/**
	 * Indicates if presenter is bound to the view.
	 */
	private boolean active;

	/**
	 * The method references are bound once here, so every activation and deactivation uses the
	 * same listener objects.
	 */
	public ProductCardPresenter() {
		this.focusChangedListener = this::onCardWidgetFocusChanged;
		this.cardClickListener = this::onCardMousePressed;		
	}
	
	@Override
	public void onActivate() {
		// The same listener goes on every focusable widget, so focus on any of them counts as
		// focus on the card.
		view.getFocusableWidgets().forEach(node -> node.focusedProperty().addListener(focusChangedListener));
		view.addRootEventHandler(MouseEvent.MOUSE_PRESSED, cardClickListener);
		
		active = true;
	}	

	@Override
	public void onDeactivate() {
		view.getFocusableWidgets().forEach(node -> node.focusedProperty().removeListener(focusChangedListener));
		view.removeRootEventHandler(MouseEvent.MOUSE_PRESSED, cardClickListener);
		active = false;
	}

	@Override
	public void prepareEnabledProductCard(DistroProductInfo distroProductInfo) {
		// Cards must be filled while unbound; calling any prepare method after onActivate throws
		// IllegalStateException.
		Preconditions.checkState(!active, "ProductCardPresenter must not be activated");
		Preconditions.checkArgument(distroProductInfo != null, "distroProductInfo must not be null");
		this.productInfo = DataMapper.mapProductInfo(distroProductInfo);
		prepareDistroEnabledCard(distroProductInfo);
	}
	
	@Override
	public void prepareDisabledProductCard(DistroProductInfo distroProductInfo) {
		Preconditions.checkState(!active, "ProductCardPresenter must not be activated");
		Preconditions.checkArgument(distroProductInfo != null, "distroProductInfo must not be null");
		this.productInfo = DataMapper.mapProductInfo(distroProductInfo);
		// A disabled distro card explains itself with the installer version the product needs.
		prepareDistroDisabledCard(distroProductInfo.getInstallerVersion());
	}

	@Override
	public void prepareEnabledProductCard(InstalledProductInfo installedProductInfo) {
		Preconditions.checkState(!active, "ProductCardPresenter must not be activated");
		Preconditions.checkArgument(installedProductInfo != null, "installedProductInfo must not be null");
		this.productInfo = DataMapper.mapProductInfo(installedProductInfo);
		prepareInstalledEnabledCard(installedProductInfo);
	}
	
	@Override
	public void prepareDisabledProductCard(InstalledProductInfo installedProductInfo) {
		Preconditions.checkState(!active, "ProductCardPresenter must not be activated");
		Preconditions.checkArgument(installedProductInfo != null, "installedProductInfo must not be null");
		this.productInfo = DataMapper.mapProductInfo(installedProductInfo);
		prepareInstalledDisabledCard();
	}

	@Override
	public void updateState() {
		// Redraws style, menu and button enablement from the model's current state for this card's
		// product.
		setProductCardSelectionStyle(productInfo.getKey());
	}
	
	private void prepareDistroDisabledCard(SemanticVersion minInstallerVersion) {
		prepareDisabledCard();
		view.setMinInstallerVersionLabel(IMessagesList.Messages.minInstallerVersionError(minInstallerVersion));
		view.setMinInstallerVersionLabelVisible(true);
		loadAvailableProductLogo();
	}

	private void prepareInstalledDisabledCard() {
		prepareDisabledCard();
		view.setMinInstallerVersionLabel(IMessagesList.Messages.cannotUninstallProduct());
		view.setMinInstallerVersionLabelVisible(true);
		loadInstalledProductLogo();	
	}

	private void prepareDistroEnabledCard(DistroProductInfo distroProductInfo) {
		prepareEnabledCard();

		loadAvailableProductLogo();

		// Setup SelectComponentsButton
		view.setSelectComponentsButtonVisible(distroProductInfo.isSelectableComponents());
		// This value holds only until setProductCardSelectionStyle runs at the end of this method,
		// which sets button enablement again from the model.
		view.enableSelectComponentsButton(distroProductInfo.isSelectableComponents() && distroProductInfo.isInstallByDefault());

		if (distroProductInfo.isSelectableComponents()) {
			// The handler is registered only for products with selectable components, matching the
			// precondition checked inside onSelectComponentsButtonAction.
			view.setSelectComponentButtonAction(e -> onSelectComponentsButtonAction(distroProductInfo));
		}

		// Records the product's default user in the model whether or not the product is
		// preselected below.
		setProductUser(distroProductInfo);

		if (distroProductInfo.isInstallByDefault()) {
			// Products marked install-by-default are put into the model with their default
			// component keys, and the event tells other listeners about the selection.
			model.selectProductToInstall(distroProductInfo.getProductKey(), distroProductInfo.getInstalledByDefaultComponentKeys());
			view.enableManageUserButton(true);
			postEvent(new ProductSelectedToInstallEvent(distroProductInfo.getProductKey()));
		}

		configureSignatureControls(distroProductInfo);

		// Setup ManageUserButton
		view.setManageUserButtonVisible(distroProductInfo.canManageUser());
		if (distroProductInfo.canManageUser()) {
			view.setManageUserButtonAction(e -> onManageUserButtonAction(distroProductInfo));
		}

		view.setProductSignatureButtonVisible(true);
		view.enableProductSignatureButton(true);

		// Applied last so the style, menu and button states reflect the model, including the
		// preselection made above.
		setProductCardSelectionStyle(productInfo.getKey());

	}

	private void prepareInstalledEnabledCard(InstalledProductInfo installedProductInfo) {
		loadInstalledProductLogo();
		prepareEnabledCard();

		ProductKey productKey = installedProductInfo.getKey();
		// Setup SelectComponentsButton
		view.setSelectComponentsButtonVisible(canManageComponents(productKey));

		// Setup action state widget
		view.setActionStateVisible(true);

		// The handler is registered even when the button is hidden by the check above.
		view.setSelectComponentButtonAction(e -> onSelectComponentsButtonAction(installedProductInfo));

		// Setup ManageUserButton
		view.setManageUserButtonVisible(false);

		view.setProductSignatureButtonVisible(false);
		view.enableProductSignatureButton(false);

		setProductCardSelectionStyle(productInfo.getKey());

	}

	private void prepareEnabledCard() {

		view.setProductLabelText(productInfo.getDisplayName());

		if (!Strings.isNullOrEmpty(productInfo.getVendor())) {
			view.setCopyrightText(CopyrightPresentationUtils.createProductCopyrightString(productInfo.getVendor(), productInfo.getCopyrightPeriod()));
		} else {
			view.hideCopyrightLabel();
		}

		// The version text comes from the product key, not from a separate field.
		view.setVersionLabelText(productInfo.getKey().getVersion().toString());

		view.setMinInstallerVersionLabelVisible(false);

		view.enableSelection(true);

		// Keyboard and mouse both toggle the same action menu, so the card can be driven without a
		// mouse.
		view.setActionStateHyperlinkOnKeyPressed(this::onHyperlinkActionKeyPressed);
		view.setActionStateHyperlinkOnMouseClicked(e -> onHyperlinkActionMouseClicked());
	}
	
	private void prepareDisabledCard() {
		view.setProductLabelText(productInfo.getDisplayName());

		if (!Strings.isNullOrEmpty(productInfo.getVendor())) {
			view.setCopyrightText(CopyrightPresentationUtils.createProductCopyrightString(productInfo.getVendor(), productInfo.getCopyrightPeriod()));
		} else {
			view.hideCopyrightLabel();
		}

		// A disabled card still gets the selection style, so a product already selected in the
		// model looks selected even though it cannot be changed.
		setProductCardSelectionStyle(productInfo.getKey());
		view.setVersionLabelText(productInfo.getKey().getVersion().toString());

		// Turn off all controls
		view.setManageUserButtonVisible(false);
		view.setSelectComponentsButtonVisible(false);
		view.setActionStateVisible(false);

		view.setProductSignatureButtonVisible(false);
		view.enableProductSignatureButton(false);

		view.enableSelection(false);
		// Selection is switched off and the view disabled last, after every control has been
		// hidden.
		view.disable();
		
	}
	
	private void configureSignatureControls(DistroProductInfo product) {
		// With a warning, the tooltip gives a confirmation hint; otherwise it names the subject
		// and issuer of the first certificate, which requires at least one certificate in the
		// status list, because get(0) on an empty list throws.
		if (product.hasSignatureWarning()) {
			view.setProductSignatureButtonStyle("signature-warning");
			// The tooltip is two messages joined by a newline, so it shows on two lines.
			String tip = IMessagesList.Messages.tooltipSignatureWarnConfirm() + '\n' + IMessagesList.Messages.productSignatureButtonTip();
			view.setProductSignatureButtonTooltipText(tip);
		} else {
			view.setProductSignatureButtonStyle("signature-ok");
			X509Certificate certificate = product.getParSignatureStatus().getCerts().get(0).getCertificate();
			String subject = X50xFormatter.safeCommonName(certificate.getSubjectX500Principal());
			String issuer = X50xFormatter.safeCommonName(certificate.getIssuerX500Principal());
			String tip = IMessagesList.Messages.signatureVerifiedDetailed(subject, issuer) + '\n' + IMessagesList.Messages.productSignatureButtonTip();
			view.setProductSignatureButtonTooltipText(tip);
		}
		
		// A click only posts an event carrying the product key; the card does nothing else.
		view.setProductSignatureButtonAction(e -> onProductSignatureButtonClicked(product));
	}
	
	private void onProductSignatureButtonClicked(DistroProductInfo productInfo) {
		postEvent(new ProductSignatureButtonClickedEvent(productInfo.getProductKey()));
	}
	
	private void setProductCardSelectionStyle(ProductKey productKey) {

		// Clearing the old styles and menu items first lets this method run many times without
		// them piling up.
		view.removeStyleClasses(INSTALLATION_RELATED_CARD_STYLES);

		view.clearMenu();

		// States are checked in the order install, uninstall, modify, none. For example, an
		// installed, unselected product with a required and an optional installed component gets
		// no style, the generic action label, and the Uninstall and Modify items.
		if (model.isGoingToInstall(productKey)) {
			// Selection state label and action state menu
			view.addStyleClass("selected-to-install");
			view.setActionStateText(IMessagesList.Messages.actionLabelInstall());
			view.addMenuItem(IMessagesList.Messages.menuItemCancel(), makeCancelAction(productKey));

			// Manage user button
			view.enableManageUserButton(true);

			// Select components button
			view.enableSelectComponentsButton(true);

		} else {

			// Manage user button
			view.enableManageUserButton(false);

			// Select components button
			view.enableSelectComponentsButton(false);

			// While marked for uninstall, the menu offers Cancel, and also Modify when components
			// can be managed, which re-enables the components button.
			if (model.isGoingToUninstall(productKey)) {
				// Selection state label and action state menu
				view.addStyleClass("selected-to-uninstall");
				view.setActionStateText(IMessagesList.Messages.actionLabelUninstall());
				view.addMenuItem(IMessagesList.Messages.menuItemCancel(), makeCancelAction(productKey));

				if (canManageComponents(productKey)) {

					view.addMenuItem(IMessagesList.Messages.menuItemModify(), makeModifyAction(productKey));

					// Select components button
					view.enableSelectComponentsButton(true);
				}
			} else if (model.isGoingToModify(productKey)) {
				// Selection state label and action state menu
				view.addStyleClass("selected-to-modify");
				view.setActionStateText(IMessagesList.Messages.actionLabelModify());
				view.addMenuItem(IMessagesList.Messages.menuItemCancel(), makeCancelAction(productKey));
				// A product marked for modify can be cancelled or switched straight to uninstall.
				view.addMenuItem(IMessagesList.Messages.menuItemUninstall(), makeUninstallAction(productKey));

				// Select components button
				view.enableSelectComponentsButton(canManageComponents(productKey));

			} else {
				// No selection: installed products offer Uninstall, plus Modify when allowed, and
				// products that are not installed offer only Install.
				view.setActionStateText(IMessagesList.Messages.actionLabelAction());
				// If product is already installed then show Modify and Uninstall
				// menu items. Otherwise show Install menu items only.
				if (isInstalled(productKey)) {
					view.addMenuItem(IMessagesList.Messages.menuItemUninstall(), makeUninstallAction(productKey));
					if (canManageComponents(productKey)) {
						view.addMenuItem(IMessagesList.Messages.menuItemModify(), makeModifyAction(productKey));
					}
				} else {
					view.addMenuItem(IMessagesList.Messages.menuItemInstall(), makeInstallAction(productKey));
				}
			}
		}
	}

	/**
	 * Answers if components of the installed product can be modified.
	 * Answers true if product has more than one installed component and at least
	 * one of them is optional. Otherwise, if distro is found, answers true if distro
	 * product has components not included to installed product.
	 * 
	 * @param productKey	product key {@code ProductKey} 
	 */
	private boolean canManageComponents(ProductKey productKey) {

		// Example: installed components A (required) and B (optional) give a count of 2 with an
		// optional component, so the answer is true without looking at the distro.
		List<InstalledComponentInfo> installedComponents = manager.currentSession().target().getInstalledComponents(productKey);
		
		// Check installed components
		boolean hasOptionalComponents = installedComponents.stream().anyMatch(i -> !i.isRequired());
		int componentsCount  = installedComponents.size();
		
		if (componentsCount > 1 && hasOptionalComponents) 
			return true;
		
		// The shortcut above cannot pass for an empty list, so an empty list always reaches this
		// check and throws.
		Preconditions.checkState(!installedComponents.isEmpty(), "canManageComponents method must be called for installed products only");
		
		// With no distro there is nothing to compare against, so only the shortcut above can allow
		// modification.
		if (!manager.currentSession().distro().isDistroFound())
			return false;
		
		// Distro products are matched by id, version string and architecture string, and the
		// components of every match are merged into one set.
		Set<ComponentKey> distroComponentKeys = manager.currentSession().distro()
				.findDistroProductInfos(productKey.getId(), productKey.getVersion().toString(), productKey.getArchitecture().toString())
				.stream()
				.flatMap(dpi -> dpi.getAllComponents().stream())
				.map(ComponentInfo::getComponentKey)
				.collect(Collectors.toSet());
		
		Set<ComponentKey> installedComponentKeys = installedComponents
				.stream()
				.map(InstalledComponentInfo::getKey)
				.collect(Collectors.toSet());
		
		// Example: a single installed required component A against distro components {A, C} leaves
		// {C}, so the answer is true; if the distro held only {A}, the answer would be false.
		distroComponentKeys.removeAll(installedComponentKeys);
		return !distroComponentKeys.isEmpty();
	}

	private boolean isInstalled(ProductKey productKey) {
		return manager.currentSession().target().isProductInstalled(productKey);
	}

	private Runnable makeInstallAction(ProductKey productKey) {
		// The product is looked up when the menu item is chosen, not when the menu is built.
		return () -> {
			DistroProductInfo dpi = manager.currentSession().distro().getProduct(productKey);			
			model.selectProductToInstall(productKey, dpi.getInstalledByDefaultComponentKeys());
			// The default user is recorded again because the product may not have been preselected
			// when the card was prepared.
			setProductUser(dpi);
			postEvent(new ProductSelectedToInstallEvent(productKey));
			setProductCardSelectionStyle(productKey);
		};
	}

	private Runnable makeUninstallAction(ProductKey productKey) {
		return () -> {
			model.selectProductToUninstall(productKey);
			postEvent(new ProductSelectedToUninstallEvent(productKey));
			setProductCardSelectionStyle(productKey);
		};
	}

	private Runnable makeModifyAction(ProductKey productKey) {
		return () -> {
			// Modify changes nothing in the model and does not restyle the card; it posts a focus
			// event and then a start-selection event, in that order.
			postEvent(new ProductFocusedEvent(productInfo));
			postEvent(new StartInstalledComponentsSelectionEvent(productKey, productInfo.getDisplayName()));
		};
	}

	private Runnable makeCancelAction(ProductKey productKey) {
		return () -> {
			// Cancel removes the product from the model, announces it as a change to component
			// selection, and then redraws the card.
			model.unselectProduct(productKey);
			postEvent(new ComponentsSelectionChangedEvent(productKey));
			setProductCardSelectionStyle(productKey);
		};
	}

	private void onSelectComponentsButtonAction(DistroProductInfo productInfo) {
		// Guards against starting component selection for a distro product whose components are
		// not selectable.
		Preconditions.checkState(productInfo.isSelectableComponents(), "cannot select components for product %s", productInfo);
		postEvent(new ProductFocusedEvent(DataMapper.mapProductInfo(productInfo)));
		postEvent(new StartDistroComponentsSelectionEvent(productInfo.getProductKey(), productInfo.getDisplayName()));
	}

	/**
	 * The installed-product variant has no guard; it always posts the focus event followed by the
	 * start-selection event.
	 */
	private void onSelectComponentsButtonAction(InstalledProductInfo productInfo) {
		postEvent(new ProductFocusedEvent(DataMapper.mapProductInfo(productInfo)));
		postEvent(new StartInstalledComponentsSelectionEvent(productInfo.getKey(), productInfo.getDisplayName()));
	}

	private void onManageUserButtonAction(DistroProductInfo productInfo) {
		Preconditions.checkState(productInfo.canManageUser(), "cannot manage user for product %s", productInfo);
		postEvent(new ProductFocusedEvent(DataMapper.mapProductInfo(productInfo)));
		postEvent(new StartManageUserEvent(productInfo.getProductKey()));
	}

	private void setProductUser(DistroProductInfo productInfo) {
		// Products without user management leave the model's user data untouched.
		if (!productInfo.canManageUser()) {
			return;
		}

		IDefaultProductUserInfo userInfo = productInfo.getDefaultUser();

		// The user lookup runs only for a non-empty username; a null or empty name counts as not
		// existing without a query.
		boolean exists = !Strings.isNullOrEmpty(userInfo.getUsername())
				&& manager.currentSession().user().isUserExists(userInfo.getUsername());

		model.setProductUser(productInfo.getProductKey(), userInfo, exists);
	}

	private void onHyperlinkActionKeyPressed(KeyEvent event) {
		// Only Space and Enter toggle the menu; other keys are ignored.
		if (KeyCode.SPACE.equals(event.getCode()) || KeyCode.ENTER.equals(event.getCode())) {
			showOrHideMenu();
		}
	}

	private void onHyperlinkActionMouseClicked() {
		showOrHideMenu();
	}

	private void showOrHideMenu() {
		// Toggles the menu: it closes if it is showing and opens if it is not.
		boolean visible = view.isActionMenuVisible();
		if (visible) {
			view.hideActionMenu();
		} else {
			view.showActionMenu();
		}
	}

	private void onCardWidgetFocusChanged(
			ObservableValue<? extends Boolean> observable,
			Boolean oldValue,
			Boolean newValue) {

		// The focus bar follows the focus state, but the event is posted only when focus is
		// gained, not when it is lost.
		view.setProductCardFocusBarVisible(newValue);

		if (newValue) {
			postEvent(new ProductFocusedEvent(productInfo));
		}
	}

	/**
	 * Mouse presses anywhere on the card end here and are turned into focus requests.
	 */
	private void onCardMousePressed(MouseEvent mouseEvent) {
		// Do not pass mouse press events to underlying widgets.
		mouseEvent.consume();

		// Focus the product card and the selected button
		Node node = view.getFocusableWidgets()
				.stream()
				.filter(Node::isFocused)
				.findAny()
				.orElse(null);

		// A widget that already has focus asks for it again; if no widget has focus, focus goes to
		// the action state hyperlink.
		if (node != null) {
			node.requestFocus();
		} else {
			view.requestActionStateHyperlinkFocus();
		}
	}

	private void loadAvailableProductLogo() {
		String logoImagePath = productInfo.getLogoImagePath();

		// Without a logo path the card keeps whatever logo the view already has.
		if (Strings.isNullOrEmpty(logoImagePath)) {
			return;
		}

		// Available products resolve the logo from the distro, while installed products resolve it
		// from the target; a missing URL leaves the logo unchanged.
		manager.currentSession().distro().getFileUrl(productInfo.getKey(), logoImagePath).ifPresent(this::setLogoOnCard);
	}

	private void loadInstalledProductLogo() {
		String logoImagePath = productInfo.getLogoImagePath();

		if (Strings.isNullOrEmpty(logoImagePath)) {
			return;
		}

		manager.currentSession().target().getFileUrl(productInfo.getKey(), logoImagePath).ifPresent(this::setLogoOnCard);
	}

	private void setLogoOnCard(URL logo) {
		// The image is built from the URL's string form and applied through updateViewDeffered
		// instead of being set on the view directly.
		updateViewDeffered(currentView -> currentView.setProductLogoImage(new Image(logo.toString())));		
	}
}
