package com.exception.jkao.common.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * Builds styled text piece by piece: each set* call styles the piece added last (the first text or
 * the last append).
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder ssb;
        // Start of the piece added last.
        private int start = 0;

        private Builder(CharSequence text) {
            // null text becomes an empty start.
            ssb = new SpannableStringBuilder(text == null ? "" : text);
        }

        public Builder append(CharSequence text) {
            // start moves before appending, so it marks the new piece: "ab" then append("cd")
            // styles 2..4.
            start = ssb.length();
            ssb.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        /**
         * Text size in dp.
         */
        public Builder setAbsoluteSize(int size) {
            // true means size is in dp, not px.
            return span(new AbsoluteSizeSpan(size, true));
        }

        /**
         * Shows the drawable (bounds set by the caller) in place of the last piece.
         */
        public Builder setDrawable(Drawable drawable) {
            return span(new ImageSpan(drawable));
        }

        /**
         * Makes the last piece clickable; the TextView needs a LinkMovementMethod.
         */
        public Builder setClickSpan(ClickableSpan clickSpan) {
            return span(clickSpan);
        }

        public SpannableStringBuilder create() {
            // The builder's own object is returned, so later calls still change it.
            return ssb;
        }

        private Builder span(Object span) {
            // Exclusive edges keep text appended later from taking this style. An empty piece
            // makes setSpan throw, as exclusive spans can't have zero length.
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
