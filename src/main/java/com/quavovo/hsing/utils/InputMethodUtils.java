/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from
 * ArbChatApplication.instance, which must be set before any call. The delayed variant posts to the
 * target's queue, then focuses it and calls showSoftInput2.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavovo.hsing.ArbChatApplication;

public class InputMethodUtils {
    public static boolean hideSoftInput(EditText target) {
        if (target == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) ArbChatApplication.instance
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /**
     * target must not be null: postDelayed is called on it directly, with no null check as in the
     * other methods.
     */
    public static void showSoftInputDelayed(final int delayMillis, final EditText target) {
        target.postDelayed(new Runnable() {
            public void run() {
                target.setFocusable(true);
                target.setFocusableInTouchMode(true);
                target.requestFocus();
                showSoftInput2(target);
            }
        }, delayMillis);
    }

    /**
     * Focus is requested before the keyboard is asked for; SHOW_IMPLICIT marks the request as not
     * explicitly made by the user.
     */
    public static void showSoftInput2(View target) {
        if (target == null) {
            return;
        }
        target.setFocusable(true);
        target.setFocusableInTouchMode(true);
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) ArbChatApplication.instance
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInputWithDefaultDelay(EditText editText) {
        showSoftInputDelayed(350, editText);
    }
}
