/*
 * Adapter for VIP perk rows. The first two items get fixed icon and description resources chosen
 * by their list position. The item data itself is used only to find that index. Each new view
 * holder posts a task that records its text height in the adapter's shared height field.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;

public class RenewLikeMeVipAdapter extends BaseRecyAdapter {
    /**
     * Last text height measured by any row. It is written by the task each holder posts and stays
     * 0 until a measured height differs from it.
     */
    public int height;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RenewVipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_renew_like_me_vip, parent, false));
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object itemData) {
        RenewVipViewHolder myHolder = (RenewVipViewHolder) holder;
        int id = 0;
        int descId = 0;
        // indexOf returns the first equal item, so duplicates share the first one's resources. For
        // an index of 2 or more, or for -1, both ids stay 0.
        switch (getData().indexOf(itemData)) {
            case 0:
                id = R.drawable.like_me_vip1;
                descId = R.string.like_me_vip1;
                break;
            case 1:
                id = R.drawable.like_me_vip2;
                descId = R.string.like_me_vip2;
                break;
        }
        myHolder.icon.setImageResource(id);
        String descs = ArbChatApplication.getResString(descId);
        myHolder.text.setText(descs);
    }

    public interface OnMeasuredHeight{
    }

    public class RenewVipViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so that the posted task can reach the adapter's height field.
         */
        public final RenewLikeMeVipAdapter adapter = RenewLikeMeVipAdapter.this;
        public final ImageView icon;
        public final TextView text;

        public RenewVipViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_vip);
            text = itemView.findViewById(R.id.tv_vip);
            // Record the text height once it has been laid out
            text.post(new RenewLikeMeVipAdapter$RenewVipViewHolder$1(this));
        }

    }
}
