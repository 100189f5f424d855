/*
 * Generic over its view type so that several user views can share it, and each configuration
 * targets one product by its key.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.packaging.model.shared.ProductKey;

public interface IManageUserPresenter<V extends IView> extends IPresenter<V> {

	void configureManageUserView(ProductKey targetProductKey);
}
