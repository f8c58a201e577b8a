package com.telletor.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stages of loading one image into a view (see GlideLoader.loadImage).
 */
public interface ImageLoadingListener
{
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, String failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
