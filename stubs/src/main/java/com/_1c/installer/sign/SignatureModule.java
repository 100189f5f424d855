// Stand-in for the installer signature library: its Guice module; the UI injects nothing from it.
package com._1c.installer.sign;

import com.google.inject.AbstractModule;

/**
 * Guice module of the signature library; binds nothing.
 */
public final class SignatureModule extends AbstractModule {
}
