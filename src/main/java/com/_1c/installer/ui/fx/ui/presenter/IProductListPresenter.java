/*
 * Presenter contract for the product list view; it adds no methods.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IProductListView;

public interface IProductListPresenter extends IPresenter<IProductListView> {
}
