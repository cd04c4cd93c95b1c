package com.norvarel.qukan.utils.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last, e.g.
 * {@code SpanBuilder.create().append("a").textColor(red).append("b").build()}.
 */
public class SpanBuilder extends SpannableStringBuilder {

    private int pieceStart;

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    @Override
    public SpanBuilder append(CharSequence text) {
        pieceStart = length();
        super.append(text);
        return this;
    }

    public SpanBuilder textColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /**
     * Size in dp.
     */
    public SpanBuilder textSize(int dp) {
        return span(new AbsoluteSizeSpan(dp, true));
    }

    /**
     * Makes the piece clickable in textView.
     */
    public SpanBuilder clickable(TextView textView, ClickableSpan span) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return span(span);
    }

    public SpanBuilder build() {
        return this;
    }

    private SpanBuilder span(Object span) {
        setSpan(span, pieceStart, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
