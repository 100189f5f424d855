/*
 * Presenter contract for changing components of an installed product, with separate sets for
 * components to install and to uninstall and a display call for one product.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.ISelectInstalledComponentsView;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.ProductKey;

import java.util.Set;

public interface ISelectInstalledComponentsPresenter extends IPresenter<ISelectInstalledComponentsView> {

    /**
     * The install and uninstall selections are passed separately, not as one combined set.
     */
    void setComponentsToInstall(Set<ComponentKey> selectedComponents);

    void setComponentsToUninstall(Set<ComponentKey> selectedComponents);

    void displayComponents(ProductKey productKey);

}
