/*
 * Image-load callback for an image row's loadingView. The view is hidden with View.GONE (8) on
 * load and on start, and shown with View.VISIBLE (0) on finish.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.image.LoadListener;

class PrivateChatAdapter$13 extends LoadListener<Drawable> {
    /**
     * Must be an ImageViewHolder, because every callback casts it before touching loadingView.
     */
    public final RecyclerView.ViewHolder holder;

    public PrivateChatAdapter$13(RecyclerView.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).loadingView.setVisibility(8);
    }

    @Override
    public void onStart() {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).loadingView.setVisibility(8);
    }

    @Override
    public void onFinish() {
        ((PrivateChatAdapter.ImageViewHolder) this.holder).loadingView.setVisibility(0);
    }
}
