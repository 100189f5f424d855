/*
 * Builds the product list panel when a session starts. It creates one card presenter for each
 * available distro product and each installed product, and sorts them into four groups:
 * installable, removable, not installable and not removable. The groups go into the view in that
 * fixed order, and the cards are then activated. Cards are kept by product key, so a later
 * components-selection event can refresh the matching card, and deactivating this presenter
 * deactivates every stored card. After the list is filled, a focus event names the first available
 * product, or else the first installed one.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.event.system.SessionStartedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductFocusedEvent;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.view.IProductListView;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProductListPresenter extends AbstractPresenter<IProductListView> implements IProductListPresenter {

	@Inject
	private Provider<IProductCardPresenter> cardPresenterProvider;

	@Inject
	private InstallerSelectionModel model;

	@Inject
	private IInstallerInfoService installerInfoService;

	@Inject
	private IInstallationManager manager;

	/**
	 * Keyed by product key; a repeated key replaces the earlier entry, so only the card created
	 * last for a key is activated, deactivated or refreshed through this map.
	 */
	private final Map<ProductKey, IProductCardPresenter> cards = new HashMap<>();

	@Override
	public void onDeactivate() {
		cards.values().forEach(IProductCardPresenter::deactivate);
	}

	@Subscribe
	public void onSessionStarted(SessionStartedEvent event) {
		final List<DistroProductInfo> available = model.getAvailableProductsInfo();
		final List<InstalledProductInfo> installed = model.getInstalledProductsInfo();
		populateProductsList(available, installed);
		// Nothing is focused when both lists are empty.
		findFirst(available, installed).ifPresent(i -> postEvent(new ProductFocusedEvent(i)));
	}

	@Subscribe
	public void onCompleteComponentsSelectionEvent(ComponentsSelectionCompletedEvent event) {
		// Yields null for a key that got no card during population.
		final IProductCardPresenter presenter = cards.get(event.getProductKey());

		if (presenter == null) {
			return; // Очевидно этот пакет не представлен на панели
		}

		presenter.updateState();
	}

	private void populateProductsList(List<DistroProductInfo> available, List<InstalledProductInfo> installed) {

		List<IProductCardPresenter> availableForInstallationCards = new ArrayList<>();
		List<IProductCardPresenter> notAvailableForInstallationCards = new ArrayList<>();
		// Read once and compared against every available product.
		final SemanticVersion installerVersion = installerInfoService.getVersion();
		for (DistroProductInfo product : available) {
			final IProductCardPresenter card = createCardPresenter(product.getProductKey());

			if (product.canBeInstalled(installerVersion)) {
				card.prepareEnabledProductCard(product);
				availableForInstallationCards.add(card);
			} else {
				card.prepareDisabledProductCard(product);
				notAvailableForInstallationCards.add(card);
			}
		}

		List<IProductCardPresenter> availableForUninstallationCards = new ArrayList<>();
		List<IProductCardPresenter> notAvailableForUninstallationCards = new ArrayList<>();
		// Removability is decided by the current session's target host, not by the installed
		// product record.
		final ITargetHostService targetHostService = manager.currentSession().target();
		for (InstalledProductInfo product : installed) {
			final IProductCardPresenter card = createCardPresenter(product.getKey());

			if (targetHostService.canBeUninstalled(product.getKey())) {
				card.prepareEnabledProductCard(product);

				availableForUninstallationCards.add(card);
			} else {
				card.prepareDisabledProductCard(product);

				notAvailableForUninstallationCards.add(card);
			}
		}

		// Each title is added only when its group has cards, so an empty group leaves no heading.
		if (!availableForInstallationCards.isEmpty()) {
			view.addListTitle(IMessagesList.Messages.availableForInstallation());
		}
		availableForInstallationCards.forEach(c -> view.addProductCard(c.getView()));
		if (!availableForUninstallationCards.isEmpty()) {
			view.addListTitle(IMessagesList.Messages.installed());
		}
		availableForUninstallationCards.forEach(c -> view.addProductCard(c.getView()));
		if (!notAvailableForInstallationCards.isEmpty()) {
			view.addListTitle(IMessagesList.Messages.unavailableForInstallation());
		}
		notAvailableForInstallationCards.forEach(c -> view.addProductCard(c.getView()));
		if (!notAvailableForUninstallationCards.isEmpty()) {
			view.addListTitle(IMessagesList.Messages.unavailableForUninstallation());
		}
		notAvailableForUninstallationCards.forEach(c -> view.addProductCard(c.getView()));
		// This holds only when both input lists are empty, since any input produces a card. The
		// panel then shows the installed heading followed by the nothing-installed message.
		if (available.isEmpty() && installed.isEmpty() && notAvailableForInstallationCards.isEmpty()
			&& notAvailableForUninstallationCards.isEmpty()) {
			view.addListTitle(IMessagesList.Messages.installed());
			view.addListTitle(IMessagesList.Messages.nothingInstalled());
		}

		// Activation runs only after every card has been prepared and added to the view.
		cards.values().forEach(IPresenter::activate);
	}

	private Optional<ProductInfo> findFirst(List<DistroProductInfo> available, List<InstalledProductInfo> installed) {
		if (!available.isEmpty()) {
			// An available product takes precedence over installed ones; only element 0 is mapped.
			return Optional.of(available.get(0)).map(DataMapper::mapProductInfo);
		}
		if (!installed.isEmpty()) {
			return Optional.of(installed.get(0)).map(DataMapper::mapProductInfo);
		}
		return Optional.empty();
	}

	private IProductCardPresenter createCardPresenter(ProductKey productKey) {
		// The card is registered under its key before the caller prepares it.
		final IProductCardPresenter card = cardPresenterProvider.get();
		cards.put(productKey, card);
		return card;
	}
}
