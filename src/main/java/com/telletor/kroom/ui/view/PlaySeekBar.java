/*
 * A seek bar whose thumb is a white rounded rectangle with the current progress drawn on it as a
 * percentage. setupThumb builds textPaint and sizes the thumb to fit the widest label, "100%",
 * plus padding. onDraw lets the seek bar draw itself first, then writes the label centred on the
 * thumb's current bounds, so textPaint must be set before the first draw. Every constructor
 * reaches setupThumb, the one-argument one by way of the two-argument one.
 */
package com.telletor.kroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class PlaySeekBar extends AppCompatSeekBar {
    public Paint textPaint;

    public PlaySeekBar(Context context) {
        this(context, null);
    }

    public PlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupThumb();
    }

    public PlaySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupThumb();
    }

    public final void setupThumb() {
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(ViewUtil.dpToPx(10));

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The thumb height is the full font box from top to bottom, plus 2 dp.
        int textHeight = fontMetrics.bottom - fontMetrics.top;

        int height = textHeight + ViewUtil.dpToPx(2);

        // Measuring "100%" sizes the thumb for the widest label, so smaller values also fit; 4 dp
        // is added for side padding.
        int textWidth = (int) textPaint.measureText("100%");
        int width = textWidth + ViewUtil.dpToPx(4);

        int radius = ViewUtil.dpToPx(5);

        GradientDrawable thumb = new GradientDrawable();
        thumb.setColor(ContextCompat.getColor(getContext() , R.color.pure_white));
        thumb.setSize(width, height);
        thumb.setCornerRadius(radius);

        setThumb(thumb);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        Rect thumbRect = getThumb().getBounds();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        float textHeight = bottom - top;

        // Moves the baseline so the font box is centred on the thumb; with top -12 and bottom 3
        // the height is 15, so the baseline sits 4.5 px below centre.
        float baselineOffset = textHeight / 2 - bottom;
        float baseline = thumbRect.centerY() + baselineOffset;

        // "%%" yields a literal percent sign, so progress 50 gives " 50%", with a leading space.
        String text = Utils.formatArgs(" %s%%", String.valueOf(getProgress()));

        canvas.drawText(text, thumbRect.exactCenterX(), baseline, textPaint);
        canvas.restore();
    }

}
