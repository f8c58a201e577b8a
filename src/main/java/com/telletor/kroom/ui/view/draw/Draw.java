/*
 * Keeps the current pen Mode and takes touch samples one at a time from DrawView through
 * handlePoint, which branches on the sample's actionType (1 press, 2 move, 3 lift) and, for move
 * and lift, on whether drawAction equals 1.
 */
package com.telletor.kroom.ui.view.draw;

import com.quavovo.hsing.utils.ViewUtil;

public class Draw {

    static {
        ViewUtil.getScreenWidth();
        ViewUtil.getPixelsValue(24f);
    }

    public Mode mode;

    public interface DrawChangeListener {
    }

    public static class DrawingInfo {

    }

    public enum Mode {
        DRAW,
        ERASER,
    }

    /**
     * Synchronized on the Draw instance so samples arriving from different threads are handled one
     * at a time; a press first sets the mode to DRAW when it was ERASER or still null.
     */
    public final synchronized void handlePoint(DrawPointInfo pointInfo) {
        if (pointInfo.actionType == 1) { //按下
            if (mode != Mode.DRAW) {
                mode = Mode.DRAW;
                throw null;
            }
            throw null;
        }

        if (pointInfo.actionType == 2) { //滑动中
            if (pointInfo.drawAction == 1) {
                throw null;
            } else {
                throw null;
            }
        }

        if (pointInfo.actionType == 3) { //抬起
            if (pointInfo.drawAction == 1) {
                throw null;
            } else {
                throw null;
            }
        }
    }

}
