/*
 * Builds and controls a borderless splash window. The constructor copies the icon list. When
 * FXMLLoader calls initialize after injecting splashRoot, an undecorated Stage is built with those
 * icons and a Scene around splashRoot, so show and hide work only after loading. On macOS it also
 * tries, through reflection, to set the Dock icon from the last InstallerIcons URL, logging any
 * failure at trace level.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.app.InstallerIcons;
import com.google.common.base.Preconditions;

import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashView implements ISplashView {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @FXML
    private AnchorPane splashRoot;
    @FXML
    private Label copyrightLabel;

    private final List<Image> icons;
    private Stage splashStage;

    public SplashView(List<Image> icons) {
        Preconditions.checkArgument(icons != null, "icons must not be null.");
        // Copied so that later changes to the caller's list do not alter the stage icons.
        this.icons = new ArrayList<>(icons);
    }

    @Override
    @Nonnull
    public Pane getRoot() {
        return splashRoot;
    }

    @Override
    public void show() {
        splashStage.centerOnScreen();
        splashStage.show();
    }

    @Override
    public void hide() {
        splashStage.hide();
    }

    @Override
    public void setCopyright(String copyright) {
        copyrightLabel.setText(copyright);
    }

    @Override
    public void addSplashRootStyleClass(String styleclass) {
        splashRoot.getStyleClass().add(styleclass);
    }

    @FXML
    public void initialize() {
        splashStage = new Stage(StageStyle.UNDECORATED);
        splashStage.getIcons().setAll(this.icons);
        // splashRoot becomes this Scene's root, so it must not already belong to another scene.
        splashStage.setScene(new Scene(splashRoot));

        setMacOsDockIcon();
    }

    private void setMacOsDockIcon() {
        try {
            // Lowercased so names like "Mac OS X" match; any other system returns early without
            // touching AWT.
            String os = System.getProperty("os.name", "").toLowerCase();
            if (!os.contains("macos") && !os.contains("mac os")) {
                return;
            }

            List<URL> urls = InstallerIcons.getUrls();
            // The last URL is used for the Dock image; an empty list throws here and ends in the
            // catch below.
            URL dockIconUrl = urls.get(urls.size() - 1);
            java.awt.Image image = Toolkit.getDefaultToolkit().createImage(dockIconUrl);

            // MacOS-specific code
            Class<?> appClass = Class.forName("com.apple.eawt.Application");
            Method getApplicationMethod = appClass.getMethod("getApplication");
            Object application = getApplicationMethod.invoke(null);
            Method setDockIconImageMethod = appClass.getMethod("setDockIconImage", java.awt.Image.class);
            setDockIconImageMethod.invoke(application, image);
        } catch (Throwable th) {
            // Ignore all possible errors.
            logger.trace("Cannot set Dock icon", th);
        }
    }
}
