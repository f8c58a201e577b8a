/*
 * Reaches Toast's hidden mTN object and its mHandler field by reflection when the class loads. It
 * also offers a Handler wrapper that drops exceptions thrown during message dispatch.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {

    public static Field tnHandlerField;
    public static Field toastTnField;

    static {
        // On any lookup failure, the fields not yet set stay null, so users must check them before
        // use.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            tnHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            tnHandlerField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    public static class SafelyHandlerWarpper extends Handler {

        public final Handler handler;

        public SafelyHandlerWarpper(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            handler.handleMessage(msg);
        }
    }
}
