/*
 * Shows a grid of share targets, each with an icon resource and a title taken from a ShareItem.
 * The adapter itself is the click listener for every cell. onBindViewHolder stores the item in the
 * cell's tag, and onClick reads it back and passes it to the optional IOnShareClickListener before
 * tracking the click.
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

public class ShareGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * 依赖的context
     */
    public final Context context;
    /**
     * 分享项列表
     */
    public final ArrayList items;

    /**
     * 选中事件监听
     */
    public IOnShareClickListener listener;

    public ShareGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItem item = (ShareItem) items.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.bind(item);
        // One listener serves every cell; the tag set next is what tells the cells apart.
        itemHolder.itemView.setOnClickListener(this);
        itemHolder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies a slot in the grid rather than a particular
        // ShareItem.
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ShareItem set by the most recent bind of this cell.
        ShareItem item = (ShareItem) v.getTag();

        if (listener != null) {
            listener.onShareClick(item);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Item Holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView iconView;
        public final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.grid_item_share_iv);
            titleView = itemView.findViewById(R.id.grid_item_share_tv);
        }

        public void bind(ShareItem item) {
            iconView.setImageResource(item.mResId);
            titleView.setText(item.mTitle);
        }

    }

    /**
     * 列表项点击事件
     */
    public interface IOnShareClickListener {
        void onShareClick(ShareItem item);
    }

}
