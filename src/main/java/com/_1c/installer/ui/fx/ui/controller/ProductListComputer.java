/*
 * Takes a snapshot of the current session's installed products and distribution products, then
 * works out which distribution products are not yet installed. Call compute before any getter,
 * because the three lists stay null until then. Each later call to compute replaces all three
 * lists.
 */
package com._1c.installer.ui.fx.ui.controller;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Contains information for Products view controller to populate view lists.
 */
final class ProductListComputer {

	@Inject
	private IInstallationManager manager;

	private List<DistroProductInfo> available;

	private List<InstalledProductInfo> installed;

	private List<DistroProductInfo> distro;

	void compute() {
		installed = manager.currentSession().target().getInstalledProducts();
		distro = manager.currentSession().distro().getProducts();
		available = removeInstalled(distro, installed);
	}

	@Nonnull
	List<DistroProductInfo> getAvailableProducts() {
		return available;
	}

	@Nonnull
	List<DistroProductInfo> getDistroProducts() {
		return distro;
	}

	@Nonnull
	List<InstalledProductInfo> getInstalledProducts() {
		return installed;
	}

	/**
	 * The nested scan costs distro size times installed size comparisons, and any duplicate
	 * entries in the distro list are kept.
	 */
	private List<DistroProductInfo> removeInstalled(List<DistroProductInfo> available,
			List<InstalledProductInfo> installed) {
		List<DistroProductInfo> result = new ArrayList<>(available.size());

		for (DistroProductInfo product : available) {

			boolean found = false;
			for (InstalledProductInfo installedProduct : installed) {
				// Products match by key alone; for example, distro keys A, B, C with installed key
				// B yield A and C, in distro order.
				if (product.getProductKey().equals(installedProduct.getKey())) {
					found = true;
					break;
				}
			}

			if (!found) {
				result.add(product);
			}
		}

		return result;
	}

}
