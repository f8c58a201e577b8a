/*
 * Shows a countdown inside a pill-shaped button, with an arc that grows clockwise from the top. A
 * worker thread started on attach adds 20 degrees every 111 ms while the view is visible and
 * requests a redraw, and onDraw turns the angle into the remaining count. At 360 the angle resets,
 * and on the UI thread the view is hidden and the cancel listener notified. Worker and UI threads
 * share the angle only through synchronized accessors.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class RepeatSend extends TextView implements Runnable {
    public final Paint paint;
	public final Context context;
	public volatile boolean stopped= false;
	private volatile Thread worker;
	public float angle = 0;
	public final float angleStep= 20;
	public int measuredWidth;
	public RectF outerRect;
	public RectF arcRect;
	public int measuredHeight;
	public OnCancleListener cancleListener;
	public RepeatSend(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context= context;
		paint= new Paint();
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.orange));
		paint.setStrokeWidth(ViewUtil.dip2px(context, 4.67f));
    }
	
	private  synchronized float getAngle(){
		return angle;
	}
	
	private synchronized void setAngle(float angle){
		this.angle = angle;
	}
	
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		stopped= false;
		setAngle(0);
		// Each attach resets the countdown and starts a new thread; detaching sets stopped and clears
		// the worker, ending that thread at its next check.
		worker = new Thread(this);
		worker.start();
	}
	
	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopped= true;
		worker = null;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		// The count falls from 20 as the arc fills. Angle 0 gives 20, angle 40 gives (1-0.111)*20
		// = 17.8, truncated to 17, and angle 340 gives 1.
		int count = (int) ((1f - getAngle()/360f)*20);
		String text = Utils.formatArgs(ArbChatApplication.getResString(R.string.repeat_send_count), count);
		setText(text);
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(outerRect, measuredWidth/2, measuredHeight/2, paint);
		paint.setAlpha(179);
		paint.setStyle(Paint.Style.STROKE);
		// The arc starts at 270 degrees, the top, and its sweep equals the angle, so the ring
		// fills clockwise as the count drops.
		canvas.drawArc(arcRect, 270, getAngle(), false, paint);
		super.onDraw(canvas);
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth= MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight= MeasureSpec.getSize(heightMeasureSpec);
		outerRect= new RectF(0+ViewUtil.dip2px(context, 4.67f), 0+ViewUtil.dip2px(context, 4.67f), measuredWidth - ViewUtil.dip2px(context, 4.67f), measuredHeight- ViewUtil.dip2px(context, 4.67f));
		// The stroke is 4.67dp wide and the arc rectangle is inset by half that. So the stroke's
		// outer edge meets the view bounds, and its inner edge meets the filled rectangle inset by
		// 4.67dp.
		arcRect= new RectF(0+ViewUtil.dip2px(context, 2.34f), 0+ViewUtil.dip2px(context, 2.34f),  measuredWidth - ViewUtil.dip2px(context, 2.34f), measuredHeight-ViewUtil.dip2px(context, 2.34f));
	}
	
	@Override
	public final void run() {
		while (!stopped && Thread.currentThread() == worker) {
			try {
				Thread.sleep(111);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Re-checked after the sleep, so a thread detached or replaced while sleeping neither
			// advances the angle nor posts the cancel.
			if (stopped || Thread.currentThread() != worker) {
				break;
			}
			// While the view is not visible, the countdown pauses: the angle keeps its value and
			// no redraw is requested.
			if(getVisibility() == View.VISIBLE){
				postInvalidate();
				setAngle(getAngle() + angleStep);
				if(getAngle() >= 360){
					setAngle(0);
					post(new Runnable() {
						
						@Override
						public void run() {
							setVisibility(View.GONE);
							if(cancleListener != null){
								cancleListener.onCancel();
							}
						}
					});
				}
			}
		}
	}
	
	public void setOnCancleListener(OnCancleListener cancleListener) {
		this.cancleListener = cancleListener;
	}
}
