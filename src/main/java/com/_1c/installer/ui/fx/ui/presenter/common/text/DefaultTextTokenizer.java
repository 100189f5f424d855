package com._1c.installer.ui.fx.ui.presenter.common.text;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default text tokenizer which extracts web links and mail links from text.
 *
 */
public class DefaultTextTokenizer implements ITextTokenizer {

    /**
     * Matches "[text](link)". Text is one or more characters other than ']'. Link is one or more
     * characters other than ')' and line breaks, so it ends at the first ')' on the line.
     */
    private static final Pattern WEB_LINK_PATTERN = Pattern.compile("\\[(?<text>[^]]+)]\\((?<link>[^)\\r\\n]+)\\)"); //$NON-NLS-1$

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    @Nonnull
    public List<ITextToken> tokenize(String value) {
        Preconditions.checkArgument(value != null, "value must not be null"); //$NON-NLS-1$

        if (value.isEmpty()) {
            return Collections.emptyList();
        }

        final ArrayList<ITextToken> result = new ArrayList<>();
        int pos = 0;
        while (pos < value.length()) {
            // A null start means no token type occurs after pos, so the remainder is one plain
            // token.
            final TokenStart start = findNextToken(value, pos);
            if (start == null) {
                if (pos < value.length()) {
                    result.add(new PlainTextToken(value.substring(pos)));
                }

                pos = value.length();
                continue;
            }

            // Text between the previous token and this one becomes its own plain token.
            if (start.pos - pos > 0) {
                result.add(new PlainTextToken(value.substring(pos, start.pos)));
            }

            final ExtractedToken extractedToken = extractToken(value, start);
            // The end index is inclusive, so scanning resumes right after it. Every extractor
            // returns end >= start.pos, so the loop always advances.
            pos = extractedToken.end + 1;
            result.add(extractedToken.token);
        }

        // Fallback paths emit small plain pieces such as a lone "[". Merging joins them with their
        // neighbours into single plain tokens.
        return mergePlainText(result);
    }

    /**
     * Finds next token.
     * @param value value to process.
     * @param from search start.
     * @return next token or null, if token not found.
     */
    @Nullable
    private TokenStart findNextToken(String value, int from) {
        TokenStart nearest = null;
        for (TokenType type : TokenType.values()) {
            int i = value.indexOf(type.pattern, from);
            if (i > -1 && (nearest == null || i < nearest.pos)) {
                nearest = new TokenStart(i, type);
            }
        }

        return nearest;
    }

    /**
     * Extracts token from value.
     * @param value value to extract token from.
     * @param start token start info obtained by {@link #findNextToken} method.
     * @return token.
     */
    @Nonnull
    private ExtractedToken extractToken(String value, TokenStart start) {
        switch (start.type) {
            case WEB_LINK: {
                return extractWebLink(value, start);
            }
            case MAIL_LINK: {
                return extractMailLink(value, start);
            }
            default: {
                logger.trace("Developer error: token {} is not supported", start.type); //$NON-NLS-1$
                // An unknown type consumes the rest of the string as plain text.
                return new ExtractedToken(new PlainTextToken(value.substring(start.pos)), value.length() - 1);
            }
        }
    }

    private ExtractedToken extractWebLink(String value, TokenStart start) {
        final Matcher matcher = WEB_LINK_PATTERN.matcher(value);
        // find(int) resets the matcher and searches from the bracket onward.
        if (!matcher.find(start.pos)) {
            // square bracket found, but no regex match - treat it as simple text
            return new ExtractedToken(new PlainTextToken(value.substring(start.pos, start.pos + 1)), start.pos);
        }

        int matchStart = matcher.start();
        // For "[x [a](b)" the bracket at 0 finds a match at 3. Only the first bracket is emitted
        // as text.
        if (matchStart != start.pos) {
            // Pattern found, but not at current position - treat the bracket as simple text
            return new ExtractedToken(new PlainTextToken(start.type.pattern),
                    start.pos + start.type.pattern.length() - 1);
        }

        try {
            return new ExtractedToken(new WebLinkToken(matcher.group("text"), matcher.group("link")), //$NON-NLS-1$ //$NON-NLS-2$
                    matcher.end() - 1);
        } catch (IllegalArgumentException ex) {
            // just to protect from invalid URL
            logger.trace("Cannot parse web link at index {}: {}", start.pos, ex.getMessage(), ex); //$NON-NLS-1$
            // A link rejected with IllegalArgumentException turns the whole remainder into plain
            // text.
            return new ExtractedToken(new PlainTextToken(value.substring(start.pos)), value.length() - 1);
        }
    }

    private ExtractedToken extractMailLink(String value, TokenStart start) {
        // A mail link ends at the first space or at the end of the string, and end is exclusive.
        int end = indexOfOrEnd(value, " ", start.pos); //$NON-NLS-1$
        String link = value.substring(start.pos, end);
        int textEnd = indexOfOrEnd(link, "?", 0); //$NON-NLS-1$

        String text = link.substring("mailto:".length(), textEnd); //$NON-NLS-1$
        try {
            // end - 1 is the link's last character. The following space is left for the next plain
            // token.
            return new ExtractedToken(new MailLinkToken(text, link), end - 1);
        } catch (IllegalArgumentException ex) {
            // just to protect from invalid URL
            logger.trace("Cannot parse mail link at index {}: {}", start.pos, ex.getMessage(), ex); //$NON-NLS-1$
            return new ExtractedToken(new PlainTextToken(value.substring(start.pos)), value.length() - 1);
        }
    }

    private int indexOfOrEnd(String value, String pattern, int from) {
        final int i = value.indexOf(pattern, from);
        return i > -1 ? i : value.length();
    }

    /**
     * Runs of adjacent plain tokens are merged into one. The result is stored at the later index
     * and the earlier slot is nulled, so a longer run keeps chaining. Nulls are removed at the
     * end.
     */
    private List<ITextToken> mergePlainText(ArrayList<ITextToken> tokens) {
        for (int i = 1; i < tokens.size(); i++) {
            final ITextToken current = tokens.get(i);
            if (current == null || !(current instanceof PlainTextToken)) {
                continue;
            }

            final int previousIndex = findPreviousTextToken(tokens, i);
            if (previousIndex == -1) {
                continue;
            }

            final ITextToken newToken = new PlainTextToken(tokens.get(previousIndex).getText() + current.getText());
            tokens.set(previousIndex, null);
            tokens.set(i, newToken);
        }

        tokens.removeIf(Objects::isNull);

        return tokens;
    }

    /**
     * Skips slots nulled by earlier merges and stops at the first non-plain token, returning -1
     * there.
     */
    private int findPreviousTextToken(List<ITextToken> tokens, int from) {
        for (int i = from - 1; i >= 0; i--) {
            final ITextToken token = tokens.get(i);
            if (token == null) {
                continue;
            }

            if (token instanceof PlainTextToken) {
                return i;
            }

            return -1;
        }

        return -1;
    }

    private enum TokenType {
        WEB_LINK("["), //$NON-NLS-1$
        MAIL_LINK("mailto:"); //$NON-NLS-1$

        String pattern;

        TokenType(String pattern) {
            this.pattern = pattern;
        }
    }

    private static final class TokenStart {
        final int pos;
        final TokenType type;

        TokenStart(int pos, TokenType type) {
            this.pos = pos;
            this.type = type;
        }
    }

    /**
     * end is the inclusive index of the last character consumed.
     */
    private static final class ExtractedToken {
        final ITextToken token;
        final int end;

        ExtractedToken(ITextToken token, int end) {
            this.token = token;
            this.end = end;
        }
    }
}
