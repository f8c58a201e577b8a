/*
 * Holds two ints, tips and touchNum, as public fields with getters and setters; androidx Keep
 * stops code shrinking from removing them.
 */
package com.quavovo.hsing.model;

import androidx.annotation.Keep;

public class LikeTipsFlag {

    @Keep
    public int tips;

    @Keep
    public int touchNum;

    public int getTips() {
        return tips;
    }

    public int getTouchNum() {
        return touchNum;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setTouchNum(int touchNum) {
        this.touchNum = touchNum;
    }
}
