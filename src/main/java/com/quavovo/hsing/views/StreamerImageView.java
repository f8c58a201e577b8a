/*
 * An ImageView that sets its width to match the drawable's aspect ratio at the view's current
 * height. onSizeChanged caches the measured size. When the image needs a different width, onDraw
 * writes it into the layout params, requests a new layout and skips drawing for that frame, so the
 * drawable is drawn only once the sizes agree.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class StreamerImageView extends ImageView {

    public int measuredWidth;
    public int measuredHeight;
    public int scaledWidth;

    public StreamerImageView(Context context) {
        this(context, null);
    }

    public StreamerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        scaledWidth = 0;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // 重新计算图片并且用canvas画图
        float imageScale = (float) drawable.getIntrinsicHeight() / measuredHeight;
        scaledWidth = (int) (drawable.getIntrinsicWidth() / imageScale);
        if (measuredWidth != scaledWidth) {
            //有改变，重新设置布局宽长
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = scaledWidth;
            requestLayout();
            return;
        }
        drawable.draw(canvas);
    }
}
