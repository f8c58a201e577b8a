/*
 * Scroll listener that ties Glide's request handling for a RecyclerView to its scroll state,
 * through the onStop and onStart calls on that view's RequestManager.
 */
package com.quavovo.hsing.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ImageLoaderRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // pause image loading while scrolling, resume when idle
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView).onStop();
        } else {
            Glide.with(recyclerView).onStart();
        }
    }
}
