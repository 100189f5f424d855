/*
 * Presenter contract for one product card, which is prepared as enabled or disabled and later
 * refreshed through updateState.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IProductCardView;

public interface IProductCardPresenter extends IPresenter<IProductCardView> {

	/**
	 * Each prepare method is overloaded, with one version for distro product info and one for
	 * installed product info.
	 */
	void prepareEnabledProductCard(DistroProductInfo productInfo);

	void prepareDisabledProductCard(DistroProductInfo productInfo);

	void prepareEnabledProductCard(InstalledProductInfo productInfo);

	void prepareDisabledProductCard(InstalledProductInfo productInfo);

	void updateState();
}
