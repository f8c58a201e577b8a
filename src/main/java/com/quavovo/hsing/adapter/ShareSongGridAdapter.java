/*
 * Shows share targets in a grid, each cell holding one ShareItem's icon and title. Every cell uses
 * the adapter itself as its click listener and carries its ShareItem as the view tag. onClick
 * reads the tag back and hands the item to the optional IOnShareClickListener, then records the
 * click for analytics. An items list of null counts as zero cells.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class ShareSongGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final Context context;
    /**
     * Raw list whose entries must be ShareItem, because onBindViewHolder casts each one; it may be
     * null.
     */
    public final ArrayList items;
    /**
     * Public and optional: while it is null, clicks are still tracked but go nowhere else.
     */
    public IOnShareClickListener listener;

    public ShareSongGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items move.
        return (long) position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShareItem item = (ShareItem) items.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.image.setImageResource(item.mResId);
        holder.title.setText(item.mTitle);
        // One listener instance serves every cell, so the tag set next is the only way onClick
        // knows which item was tapped.
        holder.itemView.setOnClickListener(ShareSongGridAdapter.this);
        holder.itemView.setTag(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareSongGridAdapter.ViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.grid_item_share_song, parent, false));
    }

    @Override
    public final void onClick(View v) {
        // The tag is rewritten on every bind, so a recycled cell always reports the item it
        // currently shows.
        ShareItem item = (ShareItem) v.getTag();
        if (null != this.listener) {
            this.listener.onShareClick(item);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView image;
        public final TextView title;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.grid_item_share_iv);
            title = view.findViewById(R.id.grid_item_share_tv);
        }
    }

    public interface IOnShareClickListener {
        void onShareClick(ShareItem item);
    }
}
