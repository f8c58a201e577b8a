/*
 * Suppresses repeat clicks on the same button within one second, using two static fields shared by
 * all callers.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

public class ButtonUtils {

    public static long lastClickTime = 0;
    public static int lastButtonId = -1;

    /**
     * Synchronized on the class so concurrent callers update both fields together. Calling
     * checkFastDoubleClick directly does not take this lock.
     */
    public static synchronized boolean isFastDoubleClick(int id)
    {

        return checkFastDoubleClick(id);
    }


    // true when the same button is clicked again within one second
    public static boolean checkFastDoubleClick(int id)
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click leaves lastClickTime unchanged. So id 5 at 1000 ms passes, at 1500 ms
        // is rejected, and at 2100 ms passes again. A different id, or a lastClickTime of 0,
        // always passes.
        if ( lastButtonId == id && lastClickTime > 0 && timeD < 1000 ) {
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = time;
        lastButtonId = id;
        return false;
    }

}
