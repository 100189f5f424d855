package com._1c.installer.ui.fx.app;

/**
 * Содержит названия для пулов потоков, используемых в приложении.
 */
public final class PoolNames {

    /**
     * Пул для запуска долгих операций, без привязки к архитектурному слою.
     */
    public static final String INSTALLER_ASYNC_ACTIONS = "InstallerAsyncActions";

    /**
     * Holder of constants only; never instantiated.
     */
    private PoolNames() {
    }
}
