/*
 * Draws two nested copies of an image that grow outward and fade. onDraw lazily computes the ring
 * geometry from the measured width and loads the bitmap for imageId. run, when executed with
 * stopped false, expands the rings every 40 ms, posts redraws and resets any ring that reaches the
 * view edge.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.utils.ViewUtil;

public class SeatSpeakView extends View implements Runnable {

	public int imageId;
	public int outerSize;
	public int innerSize;
	public float startLeft;
	public float startTop;
	public float startRight;
	public float startBottom;
	public int requestHeight;
	public int requestWidth;

	public Bitmap cachedBitmap;
	public int loadedImageId = 0;
	public int ringOffset;
	public boolean stopped = false;
	public float step;
	public float alphaStep;
	public final RectF[] rings;
	public final int[] alphas;
	public Thread animThread;
	public int viewWidth = 0;
	public int viewHeight = 0;

	public final Paint paint;
	
	public SeatSpeakView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		// The run loop exits at once while this is true, so it has to be cleared before run
		// starts.
		stopped = true;

		rings = new RectF[2];
		alphas = new int[2];
	}

	public void setInfo(float imageSize) {
		// Zeroing viewWidth makes the next onDraw recompute the geometry for the new size.
		this.outerSize  = this.innerSize = ViewUtil.dpToPx(imageSize);

		viewWidth = 0;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if(imageId <= 0) {
			return;
		}

		if(viewWidth == 0 || viewHeight == 0) {
			viewWidth = getMeasuredWidth();
			viewHeight = viewWidth;

			// For example, width 200 and image size 100 give a step of 1.25 px per side per tick,
			// alphaStep 6.375, a base rect of (50,50,150,150) and ringOffset 25.
			step = (viewWidth - innerSize) / 2.0f / 40.0f;
			alphaStep = (float) 255 / 40.0f;
			startLeft = (viewWidth - innerSize)/ 2.0f;
			startRight = startLeft + innerSize;
			startTop = (viewWidth - outerSize) / 2.0f;
			startBottom = startTop + outerSize;

			ringOffset = (int) (startLeft / 2);
			for (int i = 0; i < rings.length; i++) {
				rings[i] = new RectF(startLeft + ringOffset * i,
						startTop + ringOffset * i,
						startRight - ringOffset * i,
						startBottom - ringOffset * i);
				// The second ring starts at 382, and drawing clamps alpha to 0..255, so that ring
				// stays fully opaque until it falls below 255.
				alphas[i] = 255+i*127;
			}
		}

		if(cachedBitmap == null || cachedBitmap.isRecycled() || imageId != loadedImageId) {
			ImageOptions.Builder builder1 = new ImageOptions.Builder();
			builder1.fallbackRes = requestHeight;
			builder1.emptyRes = requestWidth;
			builder1.config = Bitmap.Config.ARGB_8888;
			ImageOptions options1 = new ImageOptions(builder1);
			cachedBitmap = ImageLoader.getInstance().loadBitmap(imageId, options1);
			loadedImageId = imageId;
		}

		if(cachedBitmap == null || cachedBitmap.isRecycled()) {
			return;
		}

		for (int i = 0; i < rings.length; i++) {
			paint.setAlpha(alphas[i] > 0 ? Math.min(alphas[i], 255):0);
			canvas.drawBitmap(cachedBitmap, null, rings[i], paint);
		}
	}

	@Override
	public final void run() {
		while(!stopped) {
			if(viewWidth != 0 && viewHeight != 0) {
				for (int i = 0; i < rings.length; i++) {
					float l = rings[i].left - step;
					float t = rings[i].top - step;
					float r = rings[i].right + step;
					float b = rings[i].bottom + step;

					rings[i].left = l;
					rings[i].top = t;
					rings[i].right = r;
					rings[i].bottom = b;
					// alphas is an int array, so the compound subtraction truncates: 255 becomes
					// 248, then 241, about 7 per tick. In the example above it goes negative after
					// 37 ticks and draws transparent until the reset at tick 40.
					alphas[i] -= alphaStep;

					if(l <= 0 || t <= 0 || r >= viewWidth || b >= viewHeight) {
						rings[i].set(startLeft, startTop, startRight, startBottom);
						alphas[i] = 255;
					}
				}
				postInvalidate();
			}
			
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		// The null check covers rings that were never created because onDraw had not yet run.
		for (int i = 0; i < rings.length; i++) {
			if(rings[i] != null) {
				rings[i].set(startLeft + ringOffset * i,
						startTop + ringOffset * i,
						startRight - ringOffset * i,
						startBottom - ringOffset * i);
			}
			alphas[i] = 255+i*127;
		}
		postInvalidate();

	}

}
