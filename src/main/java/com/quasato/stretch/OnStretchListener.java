/*
 * Callback contract for stretch gestures: start, end and release notifications.
 */
package com.quasato.stretch;

/**
 * 拉伸事件回调
 */
public interface OnStretchListener {
    void onStretchStart();

    void onStretchEnd();

    void onRelease();
}
