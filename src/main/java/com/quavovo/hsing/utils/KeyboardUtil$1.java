/*
 * Layout callback that setKeyboardChangeListener registers on the decor view, carrying the
 * KeyboardUtil state and the caller's listener.
 */
package com.quavovo.hsing.utils;

import android.view.ViewTreeObserver;

class KeyboardUtil$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardUtil util;
    public final KeyboardUtil.KeyboardChangeListener listener;

    public KeyboardUtil$1(KeyboardUtil keyboardUtil, KeyboardUtil.KeyboardChangeListener keyboardChangeListener) {
        this.util = keyboardUtil;
        this.listener = keyboardChangeListener;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Measures later on the UI queue, not inside the layout callback.
        this.util.decorView.post(new KeyboardUtil$1$1(this));
    }
}
