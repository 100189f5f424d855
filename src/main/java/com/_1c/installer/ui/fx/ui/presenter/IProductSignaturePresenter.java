/*
 * Presenter contract for the signature details view, which a caller fills for one product by
 * passing its key.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IProductSignatureView;
import com._1c.packaging.model.shared.ProductKey;

public interface IProductSignaturePresenter extends IPresenter<IProductSignatureView> {

	void displayProductSignature(ProductKey productKey);

}
