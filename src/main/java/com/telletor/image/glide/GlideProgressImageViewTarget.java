/*
 * Shows a Drawable in an ImageView like a plain Glide ImageView target, and ties the load to a
 * progress listener that ProgressManager keeps under the same URL. The listener is pinged when
 * loading starts and again when the image is ready. Its entry is removed on success, failure or
 * clear, so finished loads stop holding it.
 */
package com.telletor.image.glide;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telletor.image.OnProgressListener;

/**
 * Drawable ImageView target that notifies the progress listener ProgressManager holds for its URL
 * when loading starts and when the resource is ready.
 */
public class GlideProgressImageViewTarget extends DrawableImageViewTarget {

    /**
     * Key used both to look up and to remove the progress listener; a null or empty value skips
     * the removals.
     */
    private final String url;

    protected GlideProgressImageViewTarget(ImageView view, String url) {
        super(view);
        this.url = url;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        OnProgressListener progressListener = ProgressManager.getListener(url);
        if (progressListener != null) {
            progressListener.onProgress();
        }
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Notification comes before the entry is removed and before super shows the drawable, so
        // the listener hears of completion while its entry still exists.
        OnProgressListener progressListener = ProgressManager.getListener(url);
        if (progressListener != null) {
            progressListener.onProgress();
        }
        if (!TextUtils.isEmpty(url)) {
            ProgressManager.listeners.remove(url);
        }
        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Failure and clear also drop the entry, so no listener stays registered for this URL once
        // the request ends.
        if (!TextUtils.isEmpty(url)) {
            ProgressManager.listeners.remove(url);
        }
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (!TextUtils.isEmpty(url)) {
            ProgressManager.listeners.remove(url);
        }
        super.onLoadCleared(placeholder);
    }
}
