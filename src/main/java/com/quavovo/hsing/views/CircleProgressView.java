/*
 * Draws a circular progress indicator: a filled disc, a full ring around it, a clockwise progress
 * arc starting at the top, optional wrapped text near the middle, and an optional centered bitmap.
 * The constructor reads colors, stroke width, max progress, text size, text and drawable from the
 * CircleProgressValue styleable by index, then builds the four paints once. onDraw recomputes the
 * center and radius from the current size on every pass, so the drawing follows layout changes.
 * setProgress and setDrawable request a redraw, while setCircleText only stores the text for the
 * next one.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telletor.ar.R;

public class CircleProgressView extends View {

    public Paint backgroundPaint;//画笔1 --> 背景
    public Paint ringPaint;//画笔2 --> 弧线
    public Paint progressPaint;//画笔3 --> 进度
    public TextPaint textPaint;//画笔4 --> 圆心文字

    public float strokeWidth;//画笔宽度

    public int backgroundColor;//背景颜色
    public int progressColor;//进度颜色
    public int ringColor;//弧线颜色

    public int maxProgress;//总进度
    public int progress;//进度
    public float textSize;//圆心字体大小
    public int textHeight;//字体高度（绘制在圆心上方）

    public String circleText;//圆心文字

    public float radius;//扇形半径
    /**
     * Set in onDraw to half a stroke beyond radius, so the ring path sits centered on the disc's
     * edge.
     */
    public float arcRadius;//弧线半径
    public int centerX;//圆心坐标
    public int centerY;//圆形坐标
    public int drawableRes;
    private boolean textSizeFromRadius;//未设置字体大小时按半径计算

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressValue, 0, 0);

        //初始化自定义属性值
        strokeWidth = typedArray.getDimension(2, 10);
        // Attributes are read by their index in the CircleProgressValue array, and every color
        // falls back to white.
        backgroundColor = typedArray.getColor(0, Color.WHITE);
        progressColor = typedArray.getColor(6, Color.WHITE);
        ringColor = typedArray.getColor(5, Color.WHITE);
        maxProgress = typedArray.getInt(7, 100);
        // radius is still 0 here because only onDraw assigns it, so the fallback text size is 0;
        // the next line records that case so onDraw can size the text from the real radius.
        textSize = typedArray.getDimension(4, radius / 4);
        textSizeFromRadius = !typedArray.hasValue(4);
        // circleText stays null when the attribute is absent or empty, which skips the centered
        // text in onDraw.
        if (!TextUtils.isEmpty(typedArray.getString(3))) {
            circleText = typedArray.getString(3);
        }

        // drawableRes stays 0 unless the attribute has a non-empty value; onDraw draws a bitmap
        // only when decoding returns one.
        if (!TextUtils.isEmpty(typedArray.getString(1))) {
            drawableRes = typedArray.getResourceId(1, 0);
        }
        typedArray.recycle();

        //初始化画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(progressColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height from ascent to descent, rounded up; onDraw lifts the text block by this
        // amount above the center.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        //实心圆
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The shorter half side minus one stroke width keeps the ring inside the view, e.g.
        // 300x200 gives centerY 100 and radius 90.
        if (getWidth() > getHeight()) {
            radius = centerY - strokeWidth;
        } else {
            radius = centerX - strokeWidth;
        }

        // A stroke is centered on its path, so radius 90 with stroke 10 gives arcRadius 95 and a
        // ring covering 90 to 100, touching the disc and the view edge.
        arcRadius = radius + strokeWidth / 2;
        //背景
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        //弧形背景
        RectF oval = new RectF();
        oval.left = centerX - arcRadius;
        oval.top = centerY - arcRadius;
        oval.right = centerX - arcRadius + arcRadius * 2;
        oval.bottom = centerY - arcRadius + arcRadius * 2;
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // At progress 0 only the disc, ring and bitmap are drawn; the text needs some progress
        // too.
        if (progress > 0) {
            //画外圆
            RectF progressOval = new RectF();
            progressOval.left = centerX - arcRadius;
            progressOval.top = centerY - arcRadius;
            progressOval.right = centerX - arcRadius + arcRadius * 2;
            progressOval.bottom = centerY - arcRadius + arcRadius * 2;
            // The sweep starts at -90 degrees (12 o'clock) and goes clockwise by 360 * progress /
            // maxProgress, e.g. 25 of 100 gives 90 degrees.
            canvas.drawArc(progressOval, -90, 360 * ((float) progress / (float) maxProgress), false, progressPaint);
            //圆心文字
            if (!TextUtils.isEmpty(circleText)) {
                // The wrap width is three quarters of centerX with integer division, e.g. centerX
                // 100 gives 100 - 25 = 75.
                int textWidth = centerX - centerX / 4;
                if (textSizeFromRadius) {
                    textSize = radius / 4;
                    textPaint.setTextSize(textSize);
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    textHeight = (int) Math.ceil(fm.descent - fm.ascent);
                }
                StaticLayout layout = new StaticLayout(circleText, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1F, 0.0F, false);
                canvas.save();
                // With centerX 100 the x offset is 12 + 50 = 62; the y offset puts the layout's
                // top one text height above the center.
                canvas.translate(centerX / 8 + (centerX - centerX / 2), centerY - textHeight);
                layout.draw(canvas);
                canvas.restore();
            }
        }

        // Decoded on each draw and recycled right after, so no bitmap is kept between frames.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, null);
            bitmap.recycle();
        }
    }

    /**
     * @param text 文字
     */
    public void setCircleText(String text) {
        // No redraw is requested here; the text shows on the next redraw from setProgress,
        // setDrawable or the system.
        this.circleText = text;
    }

    public void setDrawable(int resdrawable) {
        this.drawableRes = resdrawable;
        invalidate();
    }

    /**
     * @param progress 进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
