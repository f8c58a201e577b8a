package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telletor.ar.R;

/**
 * The app's short toasts. Any thread may call; the toast is shown on the main thread, and a new
 * one replaces the one still showing.
 */
public class RCToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast current;

    /**
     * Shows message; title and detail, when given, stand on lines before it. Nothing is shown for
     * an empty text.
     */
    public static void showToast(Context context, String title, String detail, CharSequence message) {
        StringBuilder text = new StringBuilder();
        for (CharSequence part : new CharSequence[]{title, detail, message}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        if (context == null || text.length() == 0) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public static void show(Context context, String title, String detail, CharSequence message) {
        showToast(context, title, detail, message);
    }

    public static void showText(Context context, String title, String detail, CharSequence message) {
        showToast(context, title, detail, message);
    }

    public static void showMessage(Context context, String title, String detail, CharSequence message) {
        showToast(context, title, detail, message);
    }

    /** Shows the string resource resId. */
    public static void showMessageRes(Context context, int resId) {
        if (context != null) {
            showToast(context, null, null, context.getText(resId));
        }
    }

    public static void show(Context context, int resId) {
        showMessageRes(context, resId);
    }

    public static void showText(Context context, int resId) {
        showMessageRes(context, resId);
    }

    public static void showMessageResObj(Context context, int resId) {
        showMessageRes(context, resId);
    }

    /**
     * Shows the text for a server error code: the string error_&lt;code&gt; where one exists, else
     * the general error text with the code.
     */
    public static void showError(Context context, int code) {
        if (context == null) {
            return;
        }
        int resId = context.getResources().getIdentifier("error_" + code, "string", context.getPackageName());
        showToast(context, null, null, resId != 0 ? context.getString(resId)
                : context.getString(R.string.error) + " " + code);
    }

    public static void showErrorCode(Context context, int code) {
        showError(context, code);
    }
}
