/*
 * Draws the drawable as a circular avatar: the image is reduced to a bitmap, cropped to its
 * central square and masked to a circle in an offscreen layer. Optional extras are a border ring,
 * a dark overlay while pressed, a gift frame over the whole view and a badge at the lower right.
 * setPlace picks the frame and moves drawing into a smaller circle area at the lower left, and
 * setScale resizes the layout by 1.212 or 0.825. Touches are consumed only once a click listener
 * is set.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.LoadListener;

public class RoundImageView extends ImageView {

    public int borderColor = 0x00000000;
    public int borderWidth = 0;
    public float viewWidth= 0;
    public float viewHeight= 0;

    public float radius = 0;
    public final Paint paint = new Paint();
    public View.OnClickListener clickListener;
    public boolean pressed = false;
    public final Paint paint2 = new Paint();
    public boolean scaleTarget = false;
    public Bitmap anchorBitmap;
    public Rect anchorRect;
    private String anchorUrl;
    public boolean layoutPending = false;
    public final void setBorder(float borderSizeDp, int color)
    {
    	// A zero size keeps the previous border. Otherwise dp is converted to px rounded half up:
    	// 2dp at density 3 gives 6.5, truncated to 6. The ring is drawn only while borderColor is
    	// non-zero.
    	if (borderSizeDp == 0)
    	{
    		return;
    	}

        try {
            final float density = getResources().getDisplayMetrics().density;
            borderWidth = (int)(borderSizeDp * density + 0.5f);
            borderColor = color;
            postInvalidate();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    
    public boolean scaled;
    public float verticalOffset;

    public final void setPlace(Place place){
        // Any place, NONE included, sets scaled, after which onDraw shrinks the circle area by
        // 1.212 to leave room for the frame.
        scaled = true;
        giftRect = new Rect();
        switch (place){
            case FIRST:
                giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_first);
                break;
            case SECOND:
                giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_second);
                break;
            case THIRD:
                giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_third);
                break;
            case NONE:
                giftBitmap = null;
                break;
            default:
                break;
        }
        postInvalidate();
    }

    public Bitmap giftBitmap;
    public Rect giftRect;
    public float scaleFactor = 0;
    public enum Place{FIRST, SECOND, THIRD, NONE};
    public void setScale(boolean scaleTarget)
    {
        // layoutPending stops repeat resizing: changing the target clears it, so only the first
        // call per target resizes. Because it starts false, a first call with false also shrinks
        // the view.
        if (this.scaleTarget != scaleTarget)
        {
            this.scaleTarget = scaleTarget;
            layoutPending = false;
        }

        if (this.scaleTarget)
        {
            scaleFactor = 1.212f;
        }
        else
        {
            scaleFactor = 0.825f;
        }

        if (layoutPending == false)
        {
            layoutPending = true;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null)
            {
                // Without layout params, the new size comes from the current width and height,
                // which are zero before the first layout.
                setLayoutParams(new ViewGroup.LayoutParams((int)(getWidth()* scaleFactor), (int)(getHeight()*scaleFactor)));
            }
            else
            {
                // A zero width is skipped and layoutPending cleared, so the next call tries again.
                // Otherwise a 100px width grows to 121, and switching back gives (int)(121*0.825)
                // = 99.
                if (layoutParams.width == 0)
                {
                    layoutPending = false;
                }
                else
                {
                    layoutParams.width = (int)(layoutParams.width* scaleFactor);
                    layoutParams.height = (int)(layoutParams.height* scaleFactor);
                    requestLayout();
                }
            }
        }
    }

    public RoundImageView(Context context)
    {
        super(context);
        // paint is the half-transparent black press overlay; paint2 draws the gift frame and the
        // badge with bitmap filtering.
        paint.setColor(0x7F000000);
        paint.setAntiAlias(true);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
    }

	public RoundImageView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        paint.setColor(0x7F000000);
        paint.setAntiAlias(true);
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(true);
    }

    @SuppressLint("DrawAllocation")
	@Override
    public final void onDraw(Canvas canvas)
    {
    	canvas.rotate(0, getWidth()/2, getHeight()/2);
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            return;
        }
        Bitmap b = null;

        if (drawable instanceof BitmapDrawable)
        {
            b = ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            // Drawable为ColorDrawable时获取的intrinsicWidth为-1, intrinsicHeight为-1, 需要进行处理
            // 宽高无效或为9图时，以view的宽高为准来生成bitmap
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || drawable instanceof NinePatchDrawable)
            {
                intrinsicWidth = getMeasuredWidth();
                intrinsicHeight = getMeasuredHeight();
            }

            // If neither the intrinsic nor the measured size is usable, or bitmap creation fails,
            // b stays null and nothing is drawn.
            if (intrinsicWidth > 0 && intrinsicHeight > 0)
            {
                try
                {
                    b = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(b);
                    drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                    drawable.draw(canvas1);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        if (b == null)
        {
            return;
        }

        if (getWidth() <= 0 || getHeight() <= 0)
        {
            return;
        }
        // Once scaled, the circle area is the view size divided by 1.212 and sits at the bottom: a
        // 121px view gives a 100px area and a verticalOffset of 21.
        viewWidth = getWidth();
        if(scaled){
            viewWidth = 1.0f*getWidth()/1.212f;
        }
        viewHeight = getHeight();
        if(scaled){
            viewHeight = 1.0f*getHeight()/1.212f;
            verticalOffset = getHeight()-viewHeight;
        }

        // 计算半径
        float tmpCalWidth = viewWidth;
        if (viewWidth >= viewHeight)
        {
            tmpCalWidth = viewHeight;
        }
        radius = tmpCalWidth / 2.0f;
        
        if (radius <= 0)
        {
            return;
        }
        
        if (borderColor != 0)
        {
            // draw border
            //如果边缘有颜色，内部图片就要缩小
            radius -= borderWidth;
            if (radius <= 0)
            {
                return;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(borderColor);
    		canvas.drawCircle(0.0f + viewWidth / 2, 0.0f + viewHeight / 2 + verticalOffset, radius+borderWidth, paint);
        }
        
        
        int x = (int)(radius * 2);

        // 通过drawBitmap进行图片缩放
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();

        Rect rect = new Rect(0, 0, bWidth, bHeight);

        // The source rectangle is the bitmap's central square: a 200x300 bitmap uses rows 50 to
        // 250.
        if (bHeight > bWidth)
        {
            int topHeight = (bHeight - bWidth) / 2;
            rect.set(0, topHeight, bWidth, topHeight + bWidth);
        }
        else if (bHeight < bWidth)
        {
            int leftWidth = (bWidth - bHeight) / 2;
            rect.set(leftWidth, 0, leftWidth + bHeight, bHeight);
        }

        // The image square is centred on the ring and is twice the reduced radius
        // wide, leaving the ring visible around it.
        float drawLeft = viewWidth / 2 - x / 2.0f;
        float drawTop = viewHeight / 2 + verticalOffset - x / 2.0f;
        RectF drawRect = new RectF(drawLeft, drawTop, x + drawLeft, x
        		+ drawTop);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
        // 创建一个新层
        canvas.saveLayer (drawRect, null, Canvas.ALL_SAVE_FLAG);
        // 画一个圆形，由于paint包含了antialias和filter属性，所以图像会自动平滑
        canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), drawRect.width()/2, paint);
        // 设置Xfermode为：取该位置的最上层图形显示
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画之前读取的图像，大小为按照drawRect所指定的
        canvas.drawBitmap(b, rect, drawRect, paint);
        //恢复
        canvas.restore();

        if(pressed){
        	// The overlay uses the reduced radius, so it darkens the image but not the border
        	// ring.
        	canvas.drawCircle(0.0f + viewWidth / 2, 0.0f + viewHeight / 2 + verticalOffset, radius, this.paint);
        }
        
        if(giftBitmap!=null){
            // The frame is stretched over the whole view, not just the circle area.
            giftRect.left = 0;
            giftRect.right = getWidth();
            giftRect.top = 0;
            giftRect.bottom = getHeight();
            canvas.drawBitmap(giftBitmap, null, giftRect, paint2);
		}
        
        if (anchorBitmap != null){
            // The badge is a square 2/7 of the area width. With viewWidth 100 it spans x from 72
            // to 100 and covers the bottom 28px of the view.
            int xBottom = (int) (viewWidth/7f*2);
            anchorRect.right = anchorRect.left = (int) (0+viewWidth);
            anchorRect.left -= xBottom;
            anchorRect.top = getHeight() - xBottom;
            anchorRect.bottom = getHeight();
			canvas.drawBitmap(anchorBitmap, null, anchorRect, paint2);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Without a listener the touch is declined and passes to the parents. With one, every
		// event is consumed and triggers a redraw of the press state.
		if(clickListener == null){
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// performClick reaches the listener because setOnClickListener also registers it with
			// the base view.
			performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		invalidate();
		return true;
	}
	
	public void setAnchorIcon(final String url){
        // A null or empty url clears both the badge and anchorUrl, so any load still in flight is
        // dropped.
        if(url == null || url.isEmpty()){
            anchorUrl = null;
            anchorBitmap = null;
            postInvalidate();
            return;
        }
        anchorUrl = url;
		ImageLoader.getInstance().loadWithListener(url, new LoadListener<Bitmap>() {
            @Override
            public final void onLoaded(Bitmap bitmap) {
                // Only the result for the latest url is kept. After setAnchorIcon(a) and then
                // setAnchorIcon(b), a late result for a is ignored.
                if (!url.equals(anchorUrl)) {
                    return;
                }
                anchorBitmap = bitmap;
                anchorRect = new Rect();
                postInvalidate();
            }

            // A failed or cancelled load leaves the previous badge in place.
            public final void onFailed() {}

            public final void onCancelled() {}
        });
	}
	
    @Override
    public void setOnClickListener(OnClickListener l) {
    	// The listener is kept here so onTouchEvent can tell whether to handle touches.
    	clickListener= l;
    	super.setOnClickListener(l);
    }
}
