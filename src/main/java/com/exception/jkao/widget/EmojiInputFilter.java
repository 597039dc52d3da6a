package com.exception.jkao.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other symbol pictographs from the input.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        int i = start;
        while (i < end) {
            // Steps by code point, so a surrogate pair is kept or dropped whole.
            int cp = Character.codePointAt(source, i);
            int n = Character.charCount(cp);
            if (!isEmoji(cp)) {
                sb.append(source, i, i + n);
            }
            i += n;
        }
        // Kept code points keep all their chars, so equal lengths mean nothing was removed.
        return sb.length() == end - start ? null : sb;
    }

    private static boolean isEmoji(int cp) {
        // Supplementary planes hold the emoji; the rest are symbols, joiners and variation selectors.
        return cp > 0xFFFF || Character.getType(cp) == Character.OTHER_SYMBOL
                || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x20E3;
    }
}
