/*
 * Presenter contract for choosing components of a product from the distro: the caller sets the
 * selected component keys and displays one product's components.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.ISelectDistroComponentsView;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.util.Set;

public interface ISelectDistroComponentsPresenter extends IPresenter<ISelectDistroComponentsView> {

    /**
     * Takes a set, so each component key can appear only once.
     */
    void setSelected(Set<ComponentKey> selectedComponents);

    void displayComponents(ProductKey productKey);
}
