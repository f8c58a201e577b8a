/*
 * One touch sample handed to Draw; DrawView sets drawAction (pen action) and actionType (1 press,
 * 2 move, 3 lift) after construction.
 */
package com.telletor.kroom.ui.view.draw;

import android.os.SystemClock;

import com.quavovo.hsing.utils.ViewUtil;

public class DrawPointInfo {
    static {
        ViewUtil.getPixelsValue(1.5f);
        ViewUtil.getPixelsValue(15f);
    }

    public int drawAction; //画笔动作

    public byte actionType; //手指动作

    public DrawPointInfo(float x, float y) {
        SystemClock.elapsedRealtime();
    }
}
