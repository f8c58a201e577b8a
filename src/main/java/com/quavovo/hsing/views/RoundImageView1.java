/*
 * Draws its drawable clipped to a circle (type 0) or to a rounded rectangle set inside an optional
 * border (type 1). onMeasure squares the view and sets the circle radius, onSizeChanged computes
 * the outer and inner rectangles, and onDraw paints the border and then calls drawRoundBitmap.
 * drawRoundBitmap turns the drawable into a bitmap and masks it with SRC_IN inside an offscreen
 * layer. Type, corner radius and squareness come from XML attributes, and type and corner radius
 * are also kept across instance-state saves.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.ViewUtil;

public class RoundImageView1 extends ImageView {
	/**
	 * 图片圆角半径
	 */
	public float borderRadius;
	/**
	 * 描边颜色
	 */
	public int borderColor ;
	/**
	 * 描边线条宽度
	 */
	public int borderWidth ;
	/**
	 * 描边画笔
	 */
	public Paint borderPaint;
	
	/**
	 * 图片显示类型 0：圆形图片显示模式 1：圆角边框图片显示模式
	 */
	public int type;
	/**
	 * 是否正方形
	 */
	public boolean square;
    /**
     * 包含边框宽度的图片显示矩形
     */
	public RectF viewRect;
    /**
     * 不包含边框的图片显示矩形
     */
	public RectF innerRect;
	public Paint bitmapPaint;
	/**
	 * 贴图半径，圆形图片显示模式有效
	 */
	public int radius;

	/**
	 * Without attributes, borderRadius stays 0, type stays 0 (circle mode) and square stays false.
	 */
	public RoundImageView1(Context context) {
		super(context);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
	}

	public RoundImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		
		// The default radius is 10dp, for example 30px at density 3.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, def);
		type = a.getInt(R.styleable.RoundImageView_type, 0);
		square = a.getBoolean(R.styleable.RoundImageView_square, false);
		a.recycle();
	}
	
	/**
     * 根据原图和变长绘制圆形/圆角边框图片
     */
	public final void drawRoundBitmap(Canvas canvas) {
		try {
			Drawable drawable = getDrawable();
			if(drawable == null) {
				return;
			}
			
			Bitmap bitmap = drawableToBitmap(drawable);
			if(bitmap == null) {
				return;
			}
			
			RectF dstRect = new RectF();
			if(type == 1) {
				if(innerRect != null) {
					dstRect.set(innerRect);
					canvas.saveLayer(innerRect, null, Canvas.ALL_SAVE_FLAG);
					canvas.drawRoundRect(innerRect, borderRadius, borderRadius, bitmapPaint);
				}
			} else {
			    // For the circle, dstRect is the square from (0,0) to (2r,2r). For example, radius
			    // 45 gives (0,0,90,90), which matches the circle centred at (r,r) that is drawn
			    // next.
			    dstRect.set(radius-radius, radius-radius, radius+radius, radius+radius);
				canvas.saveLayer(dstRect, null, Canvas.ALL_SAVE_FLAG);
				canvas.drawCircle(radius, radius, radius, bitmapPaint);
			}

			// The mask shape is already in the layer, so SRC_IN keeps bitmap pixels only where
			// that shape is opaque. The restore call then composites the layer onto the view.
			bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));				
			canvas.drawBitmap(bitmap, null, dstRect, bitmapPaint);
			// bitmapPaint is reused on every frame, so the mode is cleared so that the next mask
			// shape draws normally.
			bitmapPaint.setXfermode(null);
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable hands back its own bitmap directly, without rendering; it is stretched
		// into dstRect at draw time.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} 


		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as colour drawables, and nine-patches are
		// rendered at the view's measured size instead.
		if (width <= 0 || height <= 0  || drawable instanceof NinePatchDrawable) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
		}
		
		// If the view is not measured yet, width or height is 0 and null is returned, so
		// drawRoundBitmap draws nothing.
		if (width > 0 && height > 0) {
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return bitmap;
	}
	
	/**
	 * 设置边框的宽度
	 * @param width
	 */
	public final void setBorderWidth(float width, int color) {
		// A width of 0 returns early, leaving the previous border width and colour in place.
		if (width == 0) {
			return;
		}
		
		// Converts dp to px with rounding: 2dp at density 2.75 is 5.5 + 0.5, giving 6px. innerRect
		// is recomputed for the new width at the current size.
		borderWidth = (int) (width * getContext().getResources().getDisplayMetrics().density + 0.5f);
		borderColor = color;
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}
	
    @Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only type 1 uses these rectangles. A 100x80 view with no padding and a 6px border gives
		// innerRect (6,6,94,74) and viewRect (0,0,100,80). Both padding branches give paddingStart
		// + borderWidth.
		if(type == 1) {
			innerRect = new RectF(getPaddingStart() == 0 ? borderWidth : getPaddingStart()+borderWidth, 
					getPaddingTop() == 0 ? borderWidth : getPaddingTop()+borderWidth, 
					getWidth() - borderWidth - getPaddingEnd(), 
					getHeight() - borderWidth - getPaddingBottom());
			viewRect = new RectF(0, 0, getWidth(), getHeight());
		} 
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		
		if(getDrawable() == null) {
			return;
		}
		
		// Paint's default style is fill, so the border is a filled rounded rectangle over the
		// whole view. The image then covers it except for the band of borderWidth left around
		// innerRect.
		if(type == 1) {
			if(borderWidth > 0) {
				borderPaint.setAntiAlias(true); 
				borderPaint.setFilterBitmap(true); 
				borderPaint.setColor(borderColor);
		    	borderPaint.setStrokeWidth(borderWidth);
		    	
		    	if(viewRect != null && borderPaint != null) {
		    		canvas.drawRoundRect(viewRect, borderRadius, borderRadius, borderPaint);
		    	}
			}
			drawRoundBitmap(canvas);
		} else  {
			drawRoundBitmap(canvas);
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Circle mode takes the shorter side: a 120x90 measure becomes 90x90 with radius 45, which
		// drawRoundBitmap uses as both centre and radius.
		if(type == 0) {
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			radius = size / 2;
			setMeasuredDimension(size, size);
		}
		
		// square then forces the height to equal the width; after the circle branch this changes
		// nothing.
		if(square) {
			int size = getMeasuredWidth();
			setMeasuredDimension(size, size);
		}
	}
	
	private static final String STATE_INSTANCE = "state_instance";
	private static final String STATE_TYPE = "state_type";
	private static final String STATE_BORDER_RADIUS = "state_border_radius";
	
	@Override
	public final Parcelable onSaveInstanceState() {
		// Only type and corner radius are saved; border width, border colour and square are not
		// part of the state.
		Bundle bundle = new Bundle();
		bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState()); 
        bundle.putInt(STATE_TYPE, type);
        bundle.putFloat(STATE_BORDER_RADIUS, borderRadius);
		return bundle;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// A state that is not a Bundle is handed to the superclass unchanged.
		if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
            type = bundle.getInt(STATE_TYPE);
            borderRadius = bundle.getFloat(STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
	}

	/**
	 * 设置边框半径
	 * @param dp
	 */
	public void setBorderRadius(float dp) {
		// The argument is taken as dp and converted, whereas the XML attribute is read already in
		// pixels. A redraw happens only when the pixel value changes.
		float newRadius = ViewUtil.dpToPx(dp);
		if(borderRadius != newRadius) {
			borderRadius = newRadius;
			invalidate();
		}
	}
	
	/** 
     * 设置RoundImageView的类型
     * 
     * @param type
     */
	public void setType(int type) {
		if(this.type != type) {
			this.type = type;
			// Values other than 0 and 1 fall back to 0, so setType(5) gives circle mode. The
			// rectangles are then recomputed, and requestLayout reruns onMeasure so that radius
			// and squareness follow the new type.
			if(this.type != 1 && this.type != 0) {
				this.type = 0;
			}
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
			requestLayout();
		}
	}
}
