/*
 * Turns each icon URL from InstallerIcons into a JavaFX Image, keeping the same order, and returns
 * a new list on every call.
 */
package com._1c.installer.ui.fx.app;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.image.Image;

import javax.inject.Provider;

/**
 * Provides the application icons as images.
 */
final class InstallerFxIconProvider implements Provider<List<Image>> {

    @Override
    public List<Image> get() {
        return InstallerIcons.getUrls().stream()
            .map(url -> new Image(url.toString()))
            .collect(Collectors.toList());
    }

}
