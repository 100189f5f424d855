package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.scene.layout.Pane;

import javax.annotation.Nonnull;

public interface ISplashView extends IView {
    /**
     * Narrows getRoot to a non-null Pane, so callers can style the root or add children without a
     * cast.
     */
    @Nonnull
    @Override
    Pane getRoot();

    void show();
    void hide();
    void setCopyright(String value);
    void addSplashRootStyleClass(String value);
}
