/*
 * Draws the text view as usual, then paints a horizontal gradient rectangle over its left edge so
 * that the start of the text looks faded. The gradient paint and its width are built once, in the
 * constructors, from the text paint as it is at that moment. onDraw reuses them on every frame.
 */
package com.telletor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class FadeTextView extends AppCompatTextView {

    public Paint paint;
    public float gradientWidth;

    public FadeTextView(Context context) {
        super(context);
        initPaint();
    }

    public FadeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public FadeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // The fade is four times the width of one glyph, measured with the view's text paint
        // during construction. A later change of text size does not update it.
        gradientWidth = getPaint().measureText("正") * 4;
        // CLAMP would hold the end color past gradientWidth, but the rectangle drawn in onDraw
        // stops at gradientWidth.
        LinearGradient linearGradient = new LinearGradient(0, 0, gradientWidth, 0, Color.parseColor("#Ba191919"), Color.parseColor("#0f191919"), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The text is drawn first, so the rectangle drawn next lies on top of it.
        super.onDraw(canvas);
        canvas.drawRect(0, 0, gradientWidth, getMeasuredHeight(), paint);
    }
}
