// Stand-in for the installer OS-services library: its Guice module; the UI injects nothing from it.
package com._1c.installer.os.impl;

import com.google.inject.AbstractModule;

/**
 * Guice module of the OS-services library; binds nothing.
 */
public final class OsModule extends AbstractModule {
}
