/*
 * Waits until the anchor has been laid out with a positive height, then shows the MagicGiftPopu at
 * it once.
 */
package com.telletor.kroom.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * show方法在当前视图的布局完成后才调用
 */
class ShowAtViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MagicGiftPopu popu;
    private final View anchor;

    ShowAtViewListener(MagicGiftPopu popu, View anchor) {
        this.popu = popu;
        this.anchor = anchor;
    }

    @Override
    public void onGlobalLayout() {
        if (anchor.getHeight() <= 0) {
            return;
        }
        // Removed before showing, so later layout passes do not show the popup again.
        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        popu.showAtView(anchor);
    }
}
