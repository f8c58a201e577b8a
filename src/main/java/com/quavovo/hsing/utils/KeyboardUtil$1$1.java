/*
 * Measures the keyboard once after a layout pass and reports it to the listener only when the
 * height changed.
 */
package com.quavovo.hsing.utils;

import android.graphics.Rect;

class KeyboardUtil$1$1 implements Runnable {
    public final KeyboardUtil$1 layoutListener;

    public KeyboardUtil$1$1(KeyboardUtil$1 layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Rect rect = new Rect();
        this.layoutListener.util.decorView.getWindowVisibleDisplayFrame(rect);
        // Height is the part of the screen below the visible frame; e.g. screenHeight 1920 and
        // rect.bottom 1200 give 720.
        int keyboardHeight = this.layoutListener.util.screenHeight - rect.bottom;

        // The -1 start value lets a first height of 0 or more through.
        if (this.layoutListener.util.lastKeyboardHeight == keyboardHeight) {
            return;
        }
        this.layoutListener.util.lastKeyboardHeight = keyboardHeight;

        // 低于阈值视为键盘隐藏
        if (keyboardHeight < this.layoutListener.util.keyboardThreshold) {
            if (this.layoutListener.listener != null) {
                this.layoutListener.listener.onKeyboardHidden();
            }
        } else if (this.layoutListener.listener != null) {
            this.layoutListener.listener.onKeyboardHeightChanged(keyboardHeight);
        }
    }
}
