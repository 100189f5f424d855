/*
 * Presenter contract for the installation view, which also receives installation events because it
 * extends the installation listener interface.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.view.IInstallationView;

import java.util.Collection;

public interface IInstallationPresenter extends IPresenter<IInstallationView>, IInstallationListener {

	/**
	 * Products arrive as three separate collections: not yet installed, installed and uninstalled.
	 */
	void setProductsInfo(Collection<ProductInfo> notInstalled, Collection<ProductInfo> installed,
			Collection<ProductInfo> uninstalled);
}
