/*
 * TextView that scrolls its text as an endless marquee without needing real focus: it reports
 * itself focused at all times and ignores focus-loss callbacks, so the scroll isn't stopped when
 * focus moves elsewhere.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Posted so the single-line marquee setup runs after the constructor returns; a repeat
        // limit of -1 repeats forever.
        post(new Runnable() {

            @Override
            public void run() {
                setFocusable(true);
                setFocusableInTouchMode(true);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                setMarqueeRepeatLimit(-1);
            }
        });
    }

    @Override
    public final boolean isFocused() {
        return true;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Only gaining focus reaches TextView; losing it is dropped so the marquee keeps running.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public final void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

}
