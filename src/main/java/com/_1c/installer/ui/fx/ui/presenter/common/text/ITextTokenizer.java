package com._1c.installer.ui.fx.ui.presenter.common.text;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Splits text into tokens.
 *
 */
public interface ITextTokenizer {
    /**
     * Parses text into set of tokens.
     * @param value value to parse.
     * @return set of tokens.
     */
    @Nonnull
    List<ITextToken> tokenize(String value);
}
