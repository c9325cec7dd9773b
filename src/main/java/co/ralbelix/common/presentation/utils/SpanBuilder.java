/*
 * Collects plain text pieces and records where each styled piece starts, then builds a
 * SpannableStringBuilder with those spans attached. Call append in order, then build; each
 * section's offset is the text length at the moment it was appended, so sections line up with the
 * joined string.
 */
package co.ralbelix.common.presentation.utils;

import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class SpanBuilder {

    private StringBuilder stringBuilder;
    private List<SpanSection> spanSections;

    public SpanBuilder() {
        stringBuilder = new StringBuilder();
        spanSections = new ArrayList<>();
    }

    /**
     * Calling with no spans records no section, so that piece stays plain text.
     */
    public SpanBuilder append(String text, ParcelableSpan... spans) {
        if (spans != null && spans.length > 0) {
            // The offset is read before appending; e.g. after "Hi " a styled "you" gets start 3
            // and end 6.
            spanSections.add(new SpanSection(text, stringBuilder.length(), spans));
        }
        stringBuilder.append(text);
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(stringBuilder.toString());
        for (SpanSection spanSection : spanSections) {
            spanSection.apply(spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }

    private class SpanSection {

        private final ParcelableSpan[] spans;
        private final String text;
        private final int startIndex;

        public SpanSection(String text, int startIndex, ParcelableSpan... spans) {
            this.spans = spans;
            this.text = text;
            this.startIndex = startIndex;
        }

        public void apply(SpannableStringBuilder spannableStringBuilder) {
            if (spannableStringBuilder == null) {
                return;
            }

            for (ParcelableSpan span : spans) {
                // INCLUSIVE_EXCLUSIVE lets text later inserted at the span's start take the style,
                // but not text inserted at its end.
                spannableStringBuilder.setSpan(span, startIndex, startIndex + text.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }

}
