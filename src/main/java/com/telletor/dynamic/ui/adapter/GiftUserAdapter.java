/*
 * Shows a row of gift-ranking entries with their score and avatar, and pads short lists with one
 * null placeholder. replaceData appends that placeholder before handing the data to the base
 * class, and onGetItemViewType marks it as type 1. onCreateItemViewHolder strips the drawable and
 * shrinks the text for that type. onBindItemViewHolder picks the placeholder's text and image by
 * its position.
 */
package com.telletor.dynamic.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.entity.GiftRankInfo;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;

public class GiftUserAdapter extends BaseRecyAdapter<GiftRankInfo, BaseViewHolder> {

    @Override
    public final int onGetItemViewType(int position) {
        GiftRankInfo info = getItem(position);
        if (info == null)
            return 1;

        return 0;
    }

    @Override
    public final void replaceData(Collection<? extends GiftRankInfo> newData) {
        if (newData == null)
            newData = new ArrayList<>();

        // One null is appended when fewer than six entries arrive. Four entries become five items,
        // with the null at position 4, while six or more entries pass through unchanged. A null
        // argument becomes an empty list, so it ends up as a single placeholder at position 0. The
        // null is added to the passed collection itself.
        int limit = 6;
        if (newData.isEmpty() || newData.size() < limit)
            newData.add(null); // 补充一个空白的礼物item
        super.replaceData(newData);
    }

    /*********************************
     * Override 父类的方法
     **********************************/
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        GiftRankInfo item1 = (GiftRankInfo) item;
        int position = viewHolder.getLayoutPosition();
        if (item1 == null) {
            int strId;
            // Position 0 is reached only when the list was otherwise empty, so it gets the prompt
            // text and the first-place image. A placeholder after real entries gets the vacant
            // text.
            if (position == 0)
                strId = R.string.gift_to_rank;
            else
                strId = R.string.gift_vacant;
            viewHolder.setText(R.id.tvGiftValue, ArbChatApplication.getResString(strId));
            viewHolder.setImageResource(R.id.ivUserAvatar, position == 0 ? R.drawable.gift_rank_not_1 : R.drawable.gift_rank_not_other);
        } else {
            viewHolder.setText(R.id.tvGiftValue, String.valueOf(item1.score));
            // Ranks 1 to 3 show a badge. Any other rank hides it with INVISIBLE, which keeps its
            // space in the layout.
            if (item1.rank == 1) {
                viewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                viewHolder.setImageResource(R.id.ivRank, R.drawable.top_1_44);
            } else if (item1.rank == 2) {
                viewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                viewHolder.setImageResource(R.id.ivRank, R.drawable.top_2_44);
            } else if (item1.rank == 3) {
                viewHolder.setVisibility(R.id.ivRank, View.VISIBLE);
                viewHolder.setImageResource(R.id.ivRank, R.drawable.top_3_44);
            } else
                viewHolder.setVisibility(R.id.ivRank, View.INVISIBLE);
            ImageView ivUserAvatar = viewHolder.findView(R.id.ivUserAvatar);
            ImageLoader.getInstance().displayImage(item1.avatar, ivUserAvatar);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_gift_user);
        if (viewType == 1) {
            TextView tvGift = (TextView) holder.findView(R.id.tvGiftValue);
            tvGift.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvGift.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        }
        return holder;
    }
}
