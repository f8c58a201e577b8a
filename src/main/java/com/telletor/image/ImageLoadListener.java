package com.telletor.image;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Outcome of loading one image as a drawable.
 */
public interface ImageLoadListener
{
    void onLoadingComplete(String uri, View view, Drawable loadedImage);

    void onLoadingFailed(String uri, View view, Drawable loadFail, String reason);
}
