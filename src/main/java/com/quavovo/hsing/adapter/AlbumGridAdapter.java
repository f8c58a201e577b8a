/*
 * Supplies cells for an album grid: each inflated cell wraps its images in one frame, and that
 * frame's clicks go to the adapter itself, which tells them apart by view id and tag.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;

public class AlbumGridAdapter extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {

    @Override
    public final int onGetItemViewType(int position) {
        // Every cell shares the single view type 0.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_album, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder vh = (GridViewHolder) holder;
        if (vh.albumLayout.getLayoutParams().height != 0) {
            vh.albumLayout.setLayoutParams(null);
        }
        throw null;
    }

    @Override
    public final void onClick(View v) {
        // Only the album frame enters this branch; the cast needs the tag stored under the frame's
        // id to be an Integer.
        if (v.getId() == R.id.grid_item_album_layout) {
            v.getId();
            ((Integer) v.getTag(R.id.grid_item_album_layout)).intValue();
            throw null;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public final FrameLayout albumLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            albumLayout = (FrameLayout) itemView.findViewById(R.id.grid_item_album_layout);
            // A single listener, the adapter, serves every cell in the grid.
            albumLayout.setOnClickListener(AlbumGridAdapter.this);
            // The photo, cover and check image views are looked up here but are kept only in local
            // variables.
            ImageView photoIv = (ImageView) itemView.findViewById(R.id.grid_item_album_photo_iv);
            ImageView coverIv = (ImageView) itemView.findViewById(R.id.grid_item_album_cover_iv);
            ImageView checkIv = (ImageView) itemView.findViewById(R.id.grid_item_album_check_iv);
        }
    }
}
