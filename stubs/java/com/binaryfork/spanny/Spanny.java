/*
 * Stand-in for com.binaryfork.spanny.Spanny (the "spanny" library), which no registry serves here.
 * Written from the app's calls only.
 */
package com.binaryfork.spanny;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Styled text built by appending pieces, each with its own spans. It is a SpannableStringBuilder,
 * so it can be passed anywhere a CharSequence is set on a view.
 */
public class Spanny extends SpannableStringBuilder {

    /**
     * Text appended later must not take over the spans of the text before it.
     */
    private static final int SPAN_FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny() {
        super();
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    /**
     * Starts with the given text, every span covering all of it.
     */
    public Spanny(CharSequence text, Object... spans) {
        super(text);
        setSpans(0, length(), spans);
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text with every given span covering just the appended part.
     */
    public Spanny append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        setSpans(start, length(), spans);
        return this;
    }

    /**
     * Spans every occurrence of the given text (case-sensitive), asking getSpan for a new span
     * object for each occurrence, since one span object can only cover one range.
     */
    public Spanny findAndSpan(CharSequence textToSpan, GetSpan getSpan) {
        String whole = toString();
        String part = textToSpan.toString();
        if (part.isEmpty()) {
            return this;
        }
        int index = whole.indexOf(part);
        while (index != -1) {
            setSpan(getSpan.getSpan(), index, index + part.length(), SPAN_FLAGS);
            index = whole.indexOf(part, index + part.length());
        }
        return this;
    }

    private void setSpans(int start, int end, Object... spans) {
        if (spans == null) {
            return;
        }
        for (Object span : spans) {
            if (span != null) {
                setSpan(span, start, end, SPAN_FLAGS);
            }
        }
    }

    /**
     * Supplies a fresh span object for each range findAndSpan marks.
     */
    public interface GetSpan {
        Object getSpan();
    }
}
