package com.telletor.image;

import android.view.View;
import android.widget.ImageView;

/**
 * How images are loaded: GlideLoader does the work, and ImageLoader, the app's entry point, hands
 * each call to it.
 */
public interface IImageLoader
{
    void clearMemoryCache();

    /** Loads into the view's background. */
    void loadIntoView(Object cover, View view, ImageOptions options);

    void loadIntoImageView(Object cover, ImageView view, ImageOptions options, LoadListener listener);

    /** Loads without a view; the listener gets the image. */
    void loadWithListener(Object cover, ImageOptions options, LoadListener listener);
}
