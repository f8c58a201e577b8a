/*
 * Shows a small floating window above other apps with a round cover image that spins while it is
 * visible. show() builds the WindowManager and its layout params the first time, attaches this
 * view, loads url into the cover and starts the rotation; dismiss() stops the rotation and
 * detaches the view. Dragging the view moves the window by changing x and y in the shared
 * layoutParams, and a tap with little travel posts event 6601. The close button posts event 6602
 * and dismisses. setUrl must be called before show(), since show() reads url on every call.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ViewUtil;

public class MiniKroomView extends RelativeLayout implements View.OnTouchListener,View.OnClickListener {


    public BorderRoundImageView coverImage;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates of the previous move event; each move shifts the window by the
     * difference from these and then overwrites them.
     */
    public int lastRawX = 0, lastRawY = 0;
    /**
     * Raw coordinates at touch-down, kept for the whole gesture so that release can measure total
     * travel.
     */
    public int downRawX,downRawY;
    public String url;
    public Animation rotateAnimation;

    public MiniKroomView(Context context) {
        super(context);
        setClickable(true);
        setOnTouchListener(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kroom_mini_layout, this);
        coverImage = view.findViewById(R.id.cover_riv);
        coverImage.setmBorder(ViewUtil.dp2px(3));
        coverImage.setmBorderColor(Color.parseColor("#45DDCA"));

        ImageView iv_close_room = view.findViewById(R.id.iv_close_room);
        iv_close_room.setOnClickListener(this);
        // Forces left-to-right layout so the children stay in the same places under right-to-left
        // locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    public final void dismiss() {
        // Stops the spin before hiding; any exception from removal, such as when the view is not
        // attached, is printed instead of thrown.
        coverImage.clearAnimation();
        setVisibility(View.INVISIBLE);
        if (null != windowManager) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void show() {
        // The window manager and params are created only on the first show and reused afterwards,
        // so a dragged position carries over from dismiss to the next show.
        if (windowManager == null) {
            windowManager = (WindowManager) ArbChatApplication.instance.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // API 26 and later need TYPE_APPLICATION_OVERLAY to draw over other apps, and older
            // releases use TYPE_SYSTEM_ALERT; both need the overlay permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            layoutParams.width = ViewUtil.dp2px(82);
            layoutParams.height = ViewUtil.dp2px(82);
            // With START|TOP gravity, x and y are offsets from the top-left corner. This puts the
            // 82dp square about 5dp from the right edge, with its top 223dp above the bottom of
            // the screen.
            layoutParams.x = ViewUtil.getScreenWidth()-ViewUtil.dp2px(87.34f);
            layoutParams.y = ViewUtil.getScreenHeight() - ViewUtil.dp2px(223);
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // Not focusable and not touch-modal, so keys go to the window beneath and touches
            // outside the square pass through to other windows.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
        try {
            // Adding a view that is already attached throws. The failure is printed, and the image
            // load and animation still run.
            windowManager.addView(this, layoutParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage(url, coverImage);
        setVisibility(View.VISIBLE);
        // The rotation is loaded once and reused on every show.
        if(rotateAnimation==null){
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_ani);
        }
        coverImage.startAnimation(rotateAnimation);
    }


    @Override
    public final void onClick(View view) {


        // Only the close button has this listener. Closing posts 6602 with payload1 false and this
        // class's name as extraText, dismisses the window and clears the application's debugMode
        // flag.
        if (view.getId() == R.id.iv_close_room) {
            EventBus.Event event = new EventBus.Event(6602);
            event.payload1 = false;
            event.extraText = "MiniKroomView";
            EventBus.getInstance().post(event);
            dismiss();
            ArbChatApplication.debugMode = false;
        }

        // Reports every click that reaches this listener to the Sensors Data analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int newRawX = (int) event.getRawX();
                int newRawY = (int) event.getRawY();

                // The deltas are last minus new, so subtracting them adds the finger's movement.
                // Moving from x 300 to 320 gives deltaX -20 and shifts the window 20px right.
                int deltaX = lastRawX - newRawX;
                int deltaY = lastRawY - newRawY;
                // Reads back the params the window uses, so later moves and the next show() start
                // from the dragged position.
                layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                layoutParams.x -= deltaX;
                layoutParams.y -= deltaY;
                if (null != windowManager) {
                    try {
                        windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                lastRawX = newRawX;
                lastRawY = newRawY;
                break;
            case MotionEvent.ACTION_UP:
                // Total travel from down to up. Offsets of 8 and 6 give a distance of 10, which is
                // under the 15px threshold, so the gesture counts as a tap and posts 6601.
                int upOffsetX = (int) event.getRawX()-downRawX;
                int upOffsetY = (int) event.getRawY()-downRawY;
                int distance = (int) Math.sqrt(upOffsetX*upOffsetX + upOffsetY*upOffsetY);
                if(distance<15){
                    EventBus.getInstance().post(new EventBus.Event(6601));
                }
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
