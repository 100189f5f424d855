// Stand-in for the installer distro library: its Guice module; the UI injects nothing from it.
package com._1c.installer.distro.impl;

import com.google.inject.AbstractModule;

/**
 * Guice module of the distro library; binds nothing.
 */
public final class DistroModule extends AbstractModule {
}
