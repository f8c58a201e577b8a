package com.quasato.stretch;

/**
 * 拉伸事件回调的空实现适配类
 */
public class SimpleStretchListener implements OnStretchListener {

    /**
     * All three methods are final and empty, so subclasses cannot override any of them.
     */
    @Override
    public final void onStretchStart() {

    }

    @Override
    public final void onStretchEnd() {

    }

    @Override
    public final void onRelease() {
    }
}
