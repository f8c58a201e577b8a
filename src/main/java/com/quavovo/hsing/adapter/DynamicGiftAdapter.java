/*
 * Shows the avatars of the top gift senders as a row of overlapping circles. replaceData copies
 * and reverses the incoming list before passing it to the base adapter. Each bind then gives every
 * item except the last a negative left margin, so each avatar overlaps its neighbour.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DynamicGiftAdapter extends BaseRecyAdapter {
    /**
     * The negative margin is converted from dp to pixels once, when the adapter is created.
     */
    public final int margin = ViewUtil.dp2px(-7.33f);
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_gift, parent, false);
        return new DynamicGiftViewHolder(itemview);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        DynamicGiftViewHolder viewHolder = (DynamicGiftViewHolder) holder;
        DynamicItem.GiftTop3Bean topUserBean = (DynamicItem.GiftTop3Bean) item;
        ImageLoader.getInstance().displayImage(topUserBean.getAvatar(), viewHolder.avatar);
        ViewGroup.MarginLayoutParams marginLayoutParams= (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        // With three items, positions 0 and 1 get the negative margin and position 2 gets none. A
        // single item also gets none. The margin is set on every bind because reused views keep
        // their earlier value.
        if (getListSize() == 1 || getListSize() - 1 == holder.getBindingAdapterPosition()) {
            marginLayoutParams.leftMargin = 0;
        } else {
            marginLayoutParams.leftMargin = margin;
        }
    }

    @Override
    public final void replaceData(Collection data) {
        List<Object> list = new ArrayList<>();
        // A null collection is treated as an empty list, so the base adapter still receives a
        // list.
        if (data != null) {
            list.addAll(data);
        }
        // The order is reversed, so [A, B, C] is shown as C, B, A.
        Collections.reverse(list);
        super.replaceData(list);
    }

    public class DynamicGiftViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatar;

        public DynamicGiftViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.riv_avatar);
        }
    }
}
