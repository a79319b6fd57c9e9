/*
 * split walks the string one code point at a time. A code point that isEmojiStart accepts opens an
 * emoji run, which first takes a second regional indicator to make a flag, then greedily takes
 * suffixes and zero-width joins until a code point fits neither. TextRun start and length count
 * UTF-16 chars, so a surrogate pair counts as two. An empty text gives an empty list.
 */
package lib.text.emoji.core.parse;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a text into runs: each emoji sequence (with its variation selectors, skin tones, keycap,
 * tags, flag pairs and zero-width-joined parts) is one run; every other code point is a run of
 * its own.
 */
public class TextSegmenter {
    private static final int ZWJ = 0x200D;

    public static List<TextRun> split(String text) {
        List<TextRun> runs = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            List<Integer> codePoints = new ArrayList<>();
            int cp = text.codePointAt(i);
            // Advancing by charCount reads a surrogate pair as one code point.
            i += Character.charCount(cp);
            codePoints.add(cp);
            boolean emoji = isEmojiStart(cp, text, i);
            if (emoji) {
                // Only two indicators pair. With three in a row, the first two form a run and the
                // third starts a new run, which can pair with a fourth.
                if (isRegionalIndicator(cp) && i < text.length() && isRegionalIndicator(text.codePointAt(i))) {
                    int next = text.codePointAt(i);
                    i += Character.charCount(next);
                    codePoints.add(next);
                }
                while (i < text.length()) {
                    int next = text.codePointAt(i);
                    if (isEmojiSuffix(next)) {
                        i += Character.charCount(next);
                        codePoints.add(next);
                    } else if (next == ZWJ && i + 1 < text.length()) {
                        int joined = text.codePointAt(i + 1);
                        if (!UCharacter.hasBinaryProperty(joined, UProperty.EMOJI)) {
                            break;
                        }
                        codePoints.add(next);
                        codePoints.add(joined);
                        // The ZWJ is a single char, hence the 1 plus the joined code point's
                        // width.
                        i += 1 + Character.charCount(joined);
                    } else {
                        break;
                    }
                }
            }
            runs.add(new TextRun(start, i - start, emoji, codePoints));
        }
        return runs;
    }

    /** Digits, '#' and '*' count as emoji only as keycaps or with the emoji selector. */
    private static boolean isEmojiStart(int cp, String text, int next) {
        if (!UCharacter.hasBinaryProperty(cp, UProperty.EMOJI)) {
            return false;
        }
        // Example: "1" alone or "12" stays plain text, while "1" followed by U+FE0F or U+20E3
        // opens a run that then takes that mark as a suffix. Code points at or above 0x80 that
        // have the property start a run even without a selector.
        if (cp < 0x80) {
            if (next >= text.length()) {
                return false;
            }
            int following = text.codePointAt(next);
            return following == 0xFE0F || following == 0x20E3;
        }
        return true;
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isEmojiSuffix(int cp) {
        // Covers the two variation selectors, the keycap mark, the five skin tones and the tag
        // characters. These are absorbed only after an emoji start; on its own, each one is a run
        // by itself.
        return cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3
                || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }
}
