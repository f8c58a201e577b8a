/*
 * Binds a grid of background-album photos inflated from user_bg_photo_grid_item_album. The adapter
 * is itself the click listener and tells clicks apart by the view's id. The photo view and the
 * frame layout each carry their position as a tag stored under their own id. A click on any other
 * view is only recorded for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.views.RoundImageView1;

public class UserBgAlbumGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.grid_item_album_photo_iv: {
                final int id = v.getId();
                // The position is read from a tag keyed by the view's own id, so the bind step
                // must store it under that same key, as an Integer, before a click arrives.
                int pos = (int) v.getTag(R.id.grid_item_album_photo_iv);
                throw null;
            }
            case R.id.grid_item_album_layout: {
                final int clickId = v.getId();
                // The frame layout keeps its position under its own id as well, separate from the
                // photo view's tag.
                int pos = (int) v.getTag(R.id.grid_item_album_layout);
                throw null;
            }
            default:
                // Ids that match neither case return here; this call is the only work done for
                // them.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
        }
    }

    @Override
    public final int getItemCount() {
        throw null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter keeps no Context of its own.
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_bg_photo_grid_item_album, parent, false));
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public GridViewHolder(View itemView) {
            super(itemView);
            FrameLayout flAlbumGridItem = itemView.findViewById(R.id.grid_item_album_layout);
            RoundImageView1 albumGridItem = itemView.findViewById(R.id.grid_item_album_photo_iv);
        }
    }

}
