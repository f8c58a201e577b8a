/*
 * An ImageSpan that, when alignBottom is set, draws its drawable centred on the text's
 * ascent-descent midline; otherwise it draws as ImageSpan does. getSize rewrites the line's font
 * metrics whatever the flag, and returns the drawable's right bound as the span width.
 */
package com.quavovo.hsing.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class BottomAlignImageSpan extends ImageSpan {
    public final boolean alignBottom;

    public BottomAlignImageSpan(Drawable d, boolean alignBottom) {
        super(d);
        this.alignBottom = alignBottom;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint)
    {
        if(!alignBottom){
            super.draw(canvas, text, start, end, x, top, y, bottom,
                    paint);
            return;
        }
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent around baseline y, minus half the drawable height taken
        // from bounds.bottom. With y=100, ascent -40, descent 10 and bottom 30, this gives 85 - 15
        // = 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2;
        // save and restore keep the translation from affecting later text drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt metric)
    {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();


        if (metric != null)
        {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;

            // Makes descent minus ascent roughly equal the drawable height, centred on the font's
            // midline. A 30 px drawable with a 50 px font gives ascent -40 and descent -10.
            metric.ascent =  -(drHeight + fontHeight) / 2;
            metric.top = -(drHeight + fontHeight) / 2;
            metric.bottom = (drHeight - fontHeight) / 2;
            metric.descent = (drHeight - fontHeight) / 2;


        }

        // The width comes from bounds.right, which assumes bounds start at x=0.
        return rect.right;
    }
}
