/*
 * Shows a short message in a popup dropped below an anchor view and closes it after two seconds.
 * show turns the string resource id into text and builds the popup on first use. Only when the
 * popup is not already showing does it set the text, show the popup and post dismissTask on the
 * main looper. Closing removes the pending task and clears the static references.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

/**
 * One popup shared by all callers while it shows, created from that show call's context and released when it closes.
 */
public class TopToast {
    /**
     * Tied to the main looper, so the dismiss task runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final TopToast.DismissTask dismissTask = new TopToast.DismissTask();
    public static BasePopupWindow popupWindow;

    public static TextView messageView = null;

    public static void show(Context context, View anchorView, int markStr) {
        String str = ArbChatApplication.getResString(markStr);
        if (popupWindow == null) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.top_toast, null);
            messageView = (TextView) view.findViewById(R.id.top_toast_tv);
            popupWindow = new BasePopupWindow(context);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_red_95a));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.AnimationMessage);
            // When the popup closes, this removes any pending dismiss and nulls both statics, so
            // the next show builds a new popup from its own context.
            popupWindow.onDismissListener = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mainHandler.removeCallbacks(dismissTask);
                    popupWindow = null;
                    messageView = null;
                }
            };
        }

        // A call while the popup is showing changes nothing: the text stays and the 2000 ms timer
        // is not restarted.
        if (popupWindow != null && !popupWindow.isShowing()) {
            messageView.setText(str);
            popupWindow.showAsDropDown(anchorView, 0, 0);
            mainHandler.postDelayed(dismissTask, 2000L);
        }

    }

    public static class DismissTask implements Runnable {
        @Override
        public final void run() {
            // If the popup has already closed nothing is done; errors from dismiss are printed,
            // not thrown.
            if (popupWindow != null && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
