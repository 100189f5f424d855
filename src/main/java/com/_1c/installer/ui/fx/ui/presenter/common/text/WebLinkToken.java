package com._1c.installer.ui.fx.ui.presenter.common.text;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Token for web links.
 *
 */
public class WebLinkToken implements ITextToken {
    private final String text;
    private final URI link;

    /**
     * Constructor.
     * @param text token text, must not be null or empty.
     * @param link token link, must not be null or empty; must parse as a URI.
     */
    public WebLinkToken(String text, String link) {
        // Both text and link must be non-empty.
        Preconditions.checkArgument(Strings.isNullOrEmpty(text) == false, "text must not be null or empty"); //$NON-NLS-1$
        Preconditions.checkArgument(Strings.isNullOrEmpty(link) == false, "link must not be null or empty"); //$NON-NLS-1$
        this.text = text;

        // Syntax errors are rethrown as IllegalArgumentException, so every rejection from this
        // constructor has a single exception type.
        try {
            this.link = new URI(link);
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("Cannot parse link " + link, ex); //$NON-NLS-1$
        }
    }

    @Override
    @Nonnull
    public String getText() {
        return text;
    }

    /**
     * Returns token link.
     * @return token link.
     */
    @Nonnull
    public URI getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WebLinkToken that = (WebLinkToken)o;
        return Objects.equals(text, that.text) && Objects.equals(link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, link);
    }

    @Override
    public String toString() {
        return text + " (" + link + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
