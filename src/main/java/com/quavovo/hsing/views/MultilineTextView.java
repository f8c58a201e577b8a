/*
 * A TextView that, on its first draw, fixes its line count to the number of whole lines that fit
 * in its measured height.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class MultilineTextView extends TextView {

    public boolean linesAdjusted = false;

    public MultilineTextView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!linesAdjusted) {
            // Integer division drops partial lines: a 100px height with a 30px line height gives
            // 3. The flag limits this to the first draw.
            int lines = getMeasuredHeight() / getLineHeight();

            setLines(lines);
            linesAdjusted = true;
        }
        super.onDraw(canvas);
    }

    public MultilineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
