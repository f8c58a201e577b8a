/*
 * Dims and restores the host activity's window across the popup's life. The constructor walks the
 * context wrappers down to the Activity and installs the popup's own dismiss listener. Both show
 * overrides run beforeShow, which settles the animation and then dims. Closing first undoes the
 * dim, then calls onDismiss, then the two stored listeners, in that order.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The app's popup: wraps its content, closes on a touch outside, and while it shows dims the
 * activity behind it (dimBehind and dimBackground both true) and opens with the default pop-up
 * animation (animationEnabled and useDefaultAnimation true, and no style set). Both dismiss
 * listeners are told when it closes.
 */
public class BasePopupWindow extends PopupWindow {

    /**
     * Alpha given to the activity's window while dimmed; 1 restores it fully opaque.
     */
    private static final float DIM_ALPHA = 0.6F;

    public boolean dimBehind = true;
    public boolean dimBackground = true;
    public boolean animationEnabled = true;
    public boolean useDefaultAnimation = true;
    public PopupWindow.OnDismissListener onDismissListener;
    public PopupWindow.OnDismissListener dismissListener;

    private final Activity activity;
    private boolean animationStyleSet;
    /**
     * Tracks the current dim state, so dim changes the window only on a real change and the
     * restore on dismiss takes effect once.
     */
    private boolean dimmed;

    public BasePopupWindow(Context context) {
        super(context);
        Context base = context;
        // Unwraps context wrappers until an Activity appears; if none is found, activity stays
        // null and every dim call returns early.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        activity = base instanceof Activity ? (Activity) base : null;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Registered on super because this class's setOnDismissListener only stores the caller's
        // listener, so this lambda stays the window's single real listener.
        super.setOnDismissListener(() -> {
            dim(false);
            onDismiss();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    /** Called when the window has closed, before the dismiss listeners. */
    public void onDismiss() {
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Only stored, not passed to super, so the dim restore and onDismiss still run before this
        // listener.
        onDismissListener = listener;
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        // Records that the caller chose a style, which beforeShow then keeps unless
        // animationEnabled is false.
        animationStyleSet = true;
        super.setAnimationStyle(animationStyle);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        beforeShow();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        beforeShow();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void beforeShow() {
        // Calls super so animationStyleSet is untouched. Example: animationEnabled true,
        // useDefaultAnimation false and no style set gives style 0, meaning no animation.
        if (!animationEnabled || (!useDefaultAnimation && !animationStyleSet)) {
            super.setAnimationStyle(0);
        } else if (!animationStyleSet) {
            super.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // Dims only when both flags are true; setting dimBehind to false keeps the activity
        // undimmed.
        dim(dimBehind && dimBackground);
    }

    private void dim(boolean on) {
        // With no activity, or the requested state already in place, the window is left alone.
        if (activity == null || on == dimmed) {
            return;
        }
        dimmed = on;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = on ? DIM_ALPHA : 1F;
        window.setAttributes(attributes);
    }
}
