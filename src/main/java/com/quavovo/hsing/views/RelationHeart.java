/*
 * Draws a heart bitmap stretched over the view's bounds, loading it through the image loader on
 * the first draw and again whenever the cached bitmap has been recycled. onMeasure rebuilds the
 * destination rectangle when the size changes, and run moves a separate scroll rectangle in a loop
 * while stopped is false.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.utils.ViewUtil;

public class RelationHeart extends View implements Runnable {
    public RectF destRect;
    public RectF scrollRect;
    public int measuredWidth;
    public int measuredHeight;
    public final Paint paint;
    public Bitmap heartBitmap;
    public final boolean stopped;
	public RelationHeart(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		stopped= true;
		paint= new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// A recycled bitmap cannot be drawn, so it is reloaded as if unset; if the load yields
		// null, nothing is drawn and the load is retried on the next draw.
		if (heartBitmap == null || heartBitmap.isRecycled()) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.fallbackRes = ViewUtil.dp2px(17);
            builder.emptyRes = ViewUtil.dp2px(17);
            builder.fadeIn = true;
            heartBitmap = ImageLoader.getInstance().loadBitmap(R.drawable.relation_heart_full, new ImageOptions(builder));
        }
		if(heartBitmap!= null)
			canvas.drawBitmap(heartBitmap, null, destRect, paint);
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rectangles are rebuilt only when the measured size changes. For a 100x50 view, destRect
		// is (0,0,100,50) and scrollRect is (0,50,300,100): three widths wide, one height below
		// the view.
		if(measuredWidth != getMeasuredWidth() || measuredHeight != getMeasuredHeight()){
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			destRect = new RectF(0, 0, measuredWidth, measuredHeight);
			scrollRect = new RectF(0, 1.0f*measuredHeight, 1.0f*measuredWidth*3, 2.0f*measuredHeight);
		}
	}
	
	/**
	 * 动起来视图
	 */
	@Override
	public final void run(){
		while (!stopped) {
			try {
				Thread.sleep(30);
				if(scrollRect != null){
					scrollRect.left -= ViewUtil.dp2px(0.33f);
					scrollRect.right -= ViewUtil.dp2px(0.33f);
					// Each 30 ms tick moves the strip 0.33dp left. Once it has travelled two
					// widths (left at -200 for a 100-wide view), it snaps back to span 0 to 3
					// widths.
					if(scrollRect.left <= -2*measuredWidth){
						scrollRect.left = 0;
						scrollRect.right = 3 * measuredWidth;
					}
					postInvalidate();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
