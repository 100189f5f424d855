/*
 * Lists the URLs of six PNG icon resources, looked up relative to this class's package; the
 * private constructor keeps the class from being instantiated.
 */
package com._1c.installer.ui.fx.app;

import com.google.common.collect.ImmutableList;

import java.net.URL;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Container for application icons of different sizes.
 */
public final class InstallerIcons {

    @Nonnull
    public static List<URL> getUrls() {
        // getResource returns null for a missing resource, and ImmutableList.of rejects null
        // elements, so one missing icon makes this call throw NullPointerException.
        return ImmutableList.of(
            InstallerIcons.class.getResource("ico/1cv8c_16.png"),
            InstallerIcons.class.getResource("ico/1cv8c_20.png"),
            InstallerIcons.class.getResource("ico/1cv8c_32.png"),
            InstallerIcons.class.getResource("ico/1cv8c_40.png"),
            InstallerIcons.class.getResource("ico/1cv8c_48.png"),
            InstallerIcons.class.getResource("ico/1cv8c_256.png")
        );
    }

    private InstallerIcons() {
        super();
    }

}
