package lib.text.emoji.core.parse;

import java.util.List;

/** One piece of a text: a whole emoji sequence, or a single code point of other text. */
public class TextRun {
    private final int start;
    private final int length;
    private final boolean emoji;
    private final List<Integer> codePoints;

    TextRun(int start, int length, boolean emoji, List<Integer> codePoints) {
        this.start = start;
        this.length = length;
        this.emoji = emoji;
        this.codePoints = codePoints;
    }

    /** Index of the first char in the text. */
    public int start() {
        return start;
    }

    /** Number of chars (UTF-16 units). */
    public int length() {
        return length;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public List<Integer> codePoints() {
        return codePoints;
    }
}
