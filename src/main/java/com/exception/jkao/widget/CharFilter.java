package com.exception.jkao.widget;

import android.text.InputFilter;

/**
 * Input filters by character class.
 */
public class CharFilter {

    /**
     * Keeps only letters, digits and Chinese characters.
     */
    public static InputFilter wnrCharFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            // Goes char by char, so both halves of a surrogate pair are dropped. Spaces and
            // punctuation go too.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || (c >= '\u4e00' && c <= '\u9fa5')) {
                    sb.append(c);
                }
            }
            // null keeps the input unchanged.
            return sb.length() == end - start ? null : sb;
        };
    }
}
