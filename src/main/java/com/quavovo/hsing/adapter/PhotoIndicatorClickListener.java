/*
 * Forwards a tap on a thumbnail to the adapter's item-click listener. The holder's position is
 * read at tap time, so the index matches the holder's current binding even after the list has
 * changed.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a photo thumbnail: tells the adapter's listener the thumbnail's position.
 */
class PhotoIndicatorClickListener implements View.OnClickListener {

    public final UserSpacePhotoIndicatorAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    PhotoIndicatorClickListener(UserSpacePhotoIndicatorAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION comes while the holder is detached or waiting on layout, and the tap is
        // dropped then, just as when no listener is set.
        int position = holder.getBindingAdapterPosition();
        if (adapter.onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            adapter.onItemClickListener.onItemClick(position);
        }
    }
}
