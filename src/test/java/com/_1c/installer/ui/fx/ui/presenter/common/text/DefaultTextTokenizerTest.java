package com._1c.installer.ui.fx.ui.presenter.common.text;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards how descriptions are split into plain text, "[text](link)" web links and "mailto:" links,
 * including the two mends: the nearest token wins (c1) and a web link ends at its first ')' (c7).
 */
class DefaultTextTokenizerTest {

    private final DefaultTextTokenizer tokenizer = new DefaultTextTokenizer();

    @Test
    void splitsPlainTextWebLinkAndMailLink() {
        assertEquals(List.of(
                new PlainTextToken("See "),
                new WebLinkToken("the site", "https://example.com/docs"),
                new PlainTextToken(" or write to "),
                new MailLinkToken("info@example.com", "mailto:info@example.com?subject=Hello"),
                new PlainTextToken(" today.")),
            tokenizer.tokenize("See [the site](https://example.com/docs) or write to mailto:info@example.com?subject=Hello today."));
        assertEquals(List.of(), tokenizer.tokenize(""));
        assertThrows(IllegalArgumentException.class, () -> tokenizer.tokenize(null));
    }

    /** c1: a mail link before a web link used to vanish into the plain text in front of the web link. */
    @Test
    void keepsMailLinkThatComesBeforeWebLink() {
        assertEquals(List.of(
                new PlainTextToken("Write "),
                new MailLinkToken("a@example.com", "mailto:a@example.com"),
                new PlainTextToken(" or see "),
                new WebLinkToken("site", "https://example.com")),
            tokenizer.tokenize("Write mailto:a@example.com or see [site](https://example.com)"));
    }

    /** c7: the link used to run greedily to the last ')' on the line. */
    @Test
    void endsWebLinkAtItsFirstClosingParenthesis() {
        assertEquals(List.of(new WebLinkToken("site", "http://a"), new PlainTextToken(" (free)")),
            tokenizer.tokenize("[site](http://a) (free)"));
    }

    @Test
    void keepsBracketsWithoutLinkAsMergedPlainText() {
        // "[x]" is no link but a link follows later; "[c" matches nothing at all.
        assertEquals(List.of(new PlainTextToken("[x] "), new WebLinkToken("a", "b"), new PlainTextToken(" [c")),
            tokenizer.tokenize("[x] [a](b) [c"));
    }

    @Test
    void turnsRemainderIntoPlainTextWhenLinkIsNoUri() {
        assertEquals(List.of(new PlainTextToken("Go [x](a b) now")), tokenizer.tokenize("Go [x](a b) now"));
    }
}
