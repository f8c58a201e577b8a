/*
 * Lets XPlayer report its first paired frame, each later frame and the end of playback.
 */
package com.ElvoTra.Package;

/**
 * 播放器回调接口
 */
public interface XPlayerCallback {
    public void onProgress();

    public void onFinish();

    public void onStart3();
}
