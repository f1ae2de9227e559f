package com.bravoto.lib_base.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds styled text piece by piece:
 * getBuilder("a").setForegroundColor(c).append("b").setUnderline().create().
 * Each style call applies to the piece added last (the getBuilder text or the last append) and
 * to none before it.
 */
public class SpannableStringUtil {

    private SpannableStringUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Builder getBuilder(@NonNull CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        /** Start of the piece added last. */
        private int mStart;

        private Builder(CharSequence text) {
            append(text);
        }

        /**
         * Adds a new piece; later style calls apply to it. Null adds nothing but still starts a new
         * (empty) piece.
         */
        public Builder append(CharSequence text) {
            mStart = mBuilder.length();
            if (text != null) {
                mBuilder.append(text);
            }
            return this;
        }

        public Builder setForegroundColor(@ColorInt int color) {
            return setSpan(new ForegroundColorSpan(color));
        }

        public Builder setUnderline() {
            return setSpan(new UnderlineSpan());
        }

        private Builder setSpan(Object span) {
            if (mStart < mBuilder.length()) {
                mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder create() {
            return mBuilder;
        }
    }
}
