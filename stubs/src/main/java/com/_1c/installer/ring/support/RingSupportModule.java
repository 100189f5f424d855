// Stand-in for the installer ring-support library: its Guice module; the UI injects nothing from it.
package com._1c.installer.ring.support;

import com.google.inject.AbstractModule;

/**
 * Guice module of the ring-support library; binds nothing.
 */
public final class RingSupportModule extends AbstractModule {
}
