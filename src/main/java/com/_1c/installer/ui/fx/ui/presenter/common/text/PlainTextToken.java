/*
 * Wraps one non-empty piece of text as an ITextToken. Two tokens are equal when their texts are
 * equal, and toString gives back the bare text.
 */
package com._1c.installer.ui.fx.ui.presenter.common.text;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Token for plain text.
 *
 */
public class PlainTextToken implements ITextToken {
    private final String text;

    /**
     * Constructor.
     * @param text token text, must not be null or empty.
     */
    public PlainTextToken(String text) {
        // Strings.isNullOrEmpty rejects null and "", but a whitespace-only text such as " "
        // passes.
        Preconditions.checkArgument(Strings.isNullOrEmpty(text) == false, "text must not be null or empty"); //$NON-NLS-1$
        this.text = text;
    }

    @Override
    @Nonnull
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlainTextToken that = (PlainTextToken)o;
        return Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text);
    }

    @Override
    public String toString() {
        // Returns the text alone with nothing added, unlike WebLinkToken, which appends its link
        // in parentheses.
        return text;
    }
}
