/*
 * Bitmap load listener that overrides both the start-of-load callback and the callback that
 * receives the finished bitmap.
 */
package com.telletor.kroom.game.internal;

import android.graphics.Bitmap;

import com.telletor.image.LoadListener;

class HeartbeatViewDelegate$7$1 extends LoadListener<Bitmap> {
    HeartbeatViewDelegate$7$1() {
    }

    @Override
    public final void onStart() {
        throw null;
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
        throw null;
    }
}
