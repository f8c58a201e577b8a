/*
 * Adapter for recharge gift items. Each row shows a gift's name and loads its image through the
 * shared ImageLoader singleton. The same default drawable serves as both the placeholder and the
 * error image.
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
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.model.ReChargeItem;

public class ReChargeListAdapter extends BaseRecyAdapter<ReChargeItem.GiftsBean, RecyclerView.ViewHolder> {

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RechargeHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder mHolder, Object itemData) {
        // Binding requires each item to be a GiftsBean; any other type throws ClassCastException.
        ReChargeItem.GiftsBean item = (ReChargeItem.GiftsBean) itemData;
        // The options are rebuilt on every bind. Because placeholder and error use one drawable, a
        // slow load and a failed load look the same in the row.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_diagram;
        builder.errorRes = R.drawable.default_diagram;
        ImageOptions options = new ImageOptions(builder);
        RechargeHolder holder = (RechargeHolder) mHolder;
        holder.giftName.setText(item.getName());
        // The image is requested with the options built above, so the default drawable shows until
        // the gift image arrives.
        ImageLoader.getInstance().displayImageWithOptions(item.getImage(), holder.icon, options);
    }

    /**
     * Holds the views of one gift row; only the icon and the name are kept as fields for binding.
     */
    public class RechargeHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView giftName;

        public RechargeHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_recharge_gift);
            ImageView giftCount = itemView.findViewById(R.id.iv_recharge_gift_count);
            giftName = itemView.findViewById(R.id.tv_recharge_gift);
        }
    }

}
