package com._1c.installer.ui.fx.ui.presenter.common.text;

import javax.annotation.Nonnull;

/**
 * Token from string.
 *
 */
public interface ITextToken {
    /**
     * Returns token text.
     * @return token text.
     */
    @Nonnull
    String getText();
}
