/*
 * Declares a product list built by adding title strings and IProductCardView instances.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

public interface IProductListView extends IView
{
	void addListTitle(String title);
	void addProductCard(IProductCardView view);
}
