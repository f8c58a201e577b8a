/*
 * On a non-null bitmap it passes a third of the width, then a third of the height, to
 * ViewUtil.scaleSize; start and finish do nothing.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;

import com.telletor.image.LoadListener;

public class ImageViewLoadingListener extends LoadListener<Bitmap> {
    @Override
    public final void onLoaded(Bitmap packet) {
        if (packet != null) {
            ViewUtil.scaleSize(packet.getWidth()/3);
            ViewUtil.scaleSize(packet.getHeight()/3);
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onFinish() {

    }
}
