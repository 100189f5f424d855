// Stand-in for the installer application library: binds the restarter.
package com._1c.installer.app.restart;

import com.google.inject.AbstractModule;

/**
 * Binds {@link IAppRestarter}.
 */
public final class AppRestartModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(IAppRestarter.class).to(AppRestarter.class);
    }
}
