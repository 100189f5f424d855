// Stand-in for the installer logic library: the module loaded by name in debug-stubs mode.
package com._1c.installer.logic.stub;

import com._1c.installer.logic.impl.InstallerLogicModule;
import com.google.inject.AbstractModule;

/**
 * Installs {@link InstallerLogicModule}: the stand-in logic already works on this machine only.
 */
public final class InstallerLogicStubModule extends AbstractModule {

    @Override
    protected void configure() {
        install(new InstallerLogicModule());
    }
}
