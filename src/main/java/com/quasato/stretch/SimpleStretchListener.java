package com.quasato.stretch;

/**
 * 拉伸事件回调的空实现适配类
 */
public class SimpleStretchListener implements OnStretchListener {

    /**
     * All three methods are empty, so subclasses override only the ones they need.
     */
    @Override
    public void onStretchStart() {

    }

    @Override
    public void onStretchEnd() {

    }

    @Override
    public void onRelease() {
    }
}
