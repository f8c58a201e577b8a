/*
 * A small TextView on an orange rounded background that counts down once per second and can switch
 * between a pending and a received look. setProgress only stores the starting milliseconds;
 * counting runs when the ticker runnable is posted, and each tick subtracts one second, shows the
 * time in minute-second form and reposts itself. When the value goes negative it resets to zero,
 * switches to the pending state and calls the listener. Detaching removes queued ticks, and type 1
 * stops setStatu from changing the clickable flag.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ViewUtil;

import unnamed.ComposeUtilsKt;

public class CountdownTextView extends TextView {
    public CountdownListener listener;
    /**
     * 为1时可点击状态不随计数状态改变
     */
    public int type;
    /**
     * 背景
     */
    public Paint backgroundPaint;
    /**
     * 画笔
     */
    public Paint maskPaint;
    /**
     * Milliseconds left, lowered by 1000 on each tick.
     */
    public long remainingMillis;
    /*计数状态文字*/
    public String statusText = "";

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts unclickable; setStatu and setType change this later.
        setClickable(false);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.orange));
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        //将src叠加dst
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }


    public final Runnable ticker = new Runnable() {
        public void run() {
            // From 2000, the ticks show 1000, then 0, and the third tick reaches -1000, which ends
            // the countdown.
            remainingMillis -= 1000;
            statusText = ComposeUtilsKt.formatDate(remainingMillis, DateUtil.minuteSecondFormat);
            setText(statusText);

            // Zero still reposts, so 0 stays on screen for a full second before finishing.
            if (remainingMillis >= 0) {
                postDelayed(this, 1000);
            } else {
                remainingMillis = 0;
                // State 0 replaces the time text with the pending label.
                setStatu(0);
                if (listener != null) {
                    getId();
                    listener.onCountdownFinish();
                }
            }

        }
    };

    /**
     * 设置倒计时显示值
     *
     * @param millis 毫秒
     */
    public void setProgress(long millis) {
        remainingMillis = millis;
        // Only a redraw; the shown text changes at the first tick.
        invalidate();
    }

    public long getCountdown() {
        return remainingMillis;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the runnable stops ticks from reposting and updating the text after detach.
        removeCallbacks(ticker);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) return;

        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The rounded background with 7dp corners is drawn first so the text from super.onDraw
        // lands on top.
        canvas.drawRoundRect(rectF, ViewUtil.dpToPx(7f), ViewUtil.dpToPx(7f), backgroundPaint);

        super.onDraw(canvas);
    }

    /**
     * 设置计数状态
     *
     * @param statu 0 计数状态 1已领取
     */
    public void setStatu(int statu) {
        // Any value other than 0 takes the received branch.
        if (statu == 0) {
            if(type!=1){
                setClickable(true);
            }

            backgroundPaint.setColor(getContext().getResources().getColor(R.color.orange));
            statusText = ArbChatApplication.getAppString(R.string.pending);
            setTextColor(getContext().getResources().getColor(R.color.pure_white));
        } else {
            if(type!=1){
                setClickable(false);
            }
            backgroundPaint.setColor(Color.parseColor("#66ADFF"));
            statusText = ArbChatApplication.getAppString(R.string.received);
            setTextColor(getContext().getResources().getColor(R.color.pure_white_60));
        }
        setText(statusText);
        postInvalidate();
    }

    public void setType(int type) {
        // Clickable is set true whatever type is given.
        setClickable(true);
        this.type = type;
    }

    public void setonCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }


    public interface CountdownListener {
        void onCountdownFinish();
    }
}
