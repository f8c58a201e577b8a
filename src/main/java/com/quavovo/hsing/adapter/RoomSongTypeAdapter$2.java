/*
 * Image load listener for a `Bitmap` whose start and finish callbacks do nothing; only `onLoaded`
 * receives the loaded bitmap.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;

import com.telletor.image.LoadListener;

class RoomSongTypeAdapter$2 extends LoadListener<Bitmap> {
    @Override public final void onFinish() {
    }

    @Override public final void onStart() {
    }

    @Override public final void onLoaded(Bitmap resource) {
        throw null;
    }
}
