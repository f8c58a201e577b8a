/*
 * Request listener for untyped loads that requires its callbacks to run on the main thread, and
 * throws when either one runs on another thread. On the main thread both return false. That tells
 * Glide the event is not consumed, so Glide goes on handling the target as normal.
 */
package com.telletor.image.glide;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovo.hsing.utils.Utils;

final class GlideLoader$3 implements RequestListener<Object> {

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        if (!Utils.isMainThread()) {
            throw null;
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(final Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        if (!Utils.isMainThread()) {
            throw null;
        }
        return false;
    }
}
