/*
 * Draws a rounded grey track with a gradient fill clipped to it, then white dividers at each tenth
 * of the width. setProgress takes a percentage, stores it as a fraction and invalidates, and
 * onDraw uses that fraction for the fill width.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 房间页进度条
 *
 */
public class RoomProgressView extends View{
    public float progress;
    public final Paint paint;
    
    
    public RoomProgressView(Context context) {
        this(context,null);
    }

    public RoomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new  Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The offscreen layer gives the SRC_IN fill its own destination. Only pixels where the
        // track was drawn survive, so the fill takes the track's rounded shape, and a progress
        // above 100 is still cut at the track's edge.
        int sc=canvas.saveLayer(0,0,canvas.getWidth(),canvas.getHeight(),null,Canvas.ALL_SAVE_FLAG);
        paint.setColor(Color.parseColor("#eaeaf2"));
        paint.setXfermode(null);
        canvas.drawRoundRect(new RectF(0,0,getMeasuredWidth(),getMeasuredHeight()), ViewUtil.dp2px(7),ViewUtil.dp2px(7),paint);
        // With progress 45 on a 200px view, the fill is 90px wide. The gradient runs across that
        // width, so its orange end sits at the fill's far corner.
        float progressWidth=getMeasuredWidth()*progress;
        paint.setShader(new LinearGradient(0,0,progressWidth,getMeasuredHeight(), Color.parseColor("#FFDB98"),Color.parseColor("#FB8E09"), Shader.TileMode.REPEAT));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRoundRect(new RectF(0,0,progressWidth,getMeasuredHeight()), ViewUtil.dp2px(7),ViewUtil.dp2px(7),paint);
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
        paint.setShader(null);
        paint.setColor(getContext().getResources().getColor(R.color.pure_white));
        // Spacing uses integer division, so a 205px view gets lines at 20, 40, ... 200.
        for(int i=1;i<11;++i){
            canvas.drawLine(getMeasuredWidth()/10*i,0,getMeasuredWidth()/10*i+1,getMeasuredHeight(),paint);
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = (progress/100.0f);
        invalidate();
    }
}
