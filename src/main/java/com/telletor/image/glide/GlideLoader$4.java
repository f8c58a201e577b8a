/*
 * Request listener for Drawable loads that requires both callbacks to run on the main thread and
 * throws when one runs on another thread. On the main thread, onLoadFailed and onResourceReady
 * both return false, so Glide still applies the error image or the resource to the target itself.
 */
package com.telletor.image.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovo.hsing.utils.Utils;

final class GlideLoader$4 implements RequestListener<Drawable> {

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (!Utils.isMainThread()) {
            throw null;
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (!Utils.isMainThread()) {
            throw null;
        }
        return false;
    }
}
