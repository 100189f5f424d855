package com._1c.installer.ui.fx.mvp;

import com._1c.installer.ui.fx.ui.presenter.IMainPresenter;
import com._1c.installer.ui.fx.ui.view.IMainView;
import com._1c.installer.ui.fx.ui.view.MainView;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards the names views are found by: IFooPresenter and IFooView map to FooView, its class in the
 * interface's package and its FXML and CSS in the view folder.
 */
class AppConventionsTest {

    @Test
    void mapsPresenterAndViewToViewName() {
        assertEquals("MainView", AppConventions.getViewName(IMainPresenter.class));
        assertEquals("/com/_1c/installer/ui/fx/ui/view/MainView.fxml", AppConventions.getFxmlLocation(IMainView.class));
        assertEquals("/com/_1c/installer/ui/fx/ui/view/MainView.css", AppConventions.getStyleSheetLocation(IMainView.class));
    }

    @Test
    void mapsViewInterfaceToImplementationClass() {
        assertEquals(MainView.class.getName(), AppConventions.getViewImplClassName(IMainView.class));
        assertThrows(IllegalArgumentException.class, () -> AppConventions.getViewImplClassName(MainView.class));
    }
}
