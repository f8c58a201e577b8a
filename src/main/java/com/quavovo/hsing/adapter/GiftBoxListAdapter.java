/*
 * Lists charge-gift-bag prizes using the get_gift_box_reward_recy_item layout. Each row shows the
 * prize image and a formatted count, with no name. The count view is marked selected once, when
 * its holder is created.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ChargeGiftBag;
import com.quavovo.hsing.utils.Utils;

public class GiftBoxListAdapter extends BaseRecyAdapter<ChargeGiftBag.PrizeListDTO, BaseViewHolder> {
    /**
     * The count format is looked up once, when the adapter is created.
     */
    public final String numFormat = ArbChatApplication.getResString(R.string.x_num);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.get_gift_box_reward_recy_item);
        // The selected state is set only at creation and never reset, so every row that reuses
        // this holder keeps it.
        holder.setSelected(R.id.tvGiftNum, true);
        return holder;
    }


    @Override
    public void onBindItemViewHolder(@NonNull BaseViewHolder holder, ChargeGiftBag.PrizeListDTO data) {
        BaseViewHolder h = holder;

        int num = data.getNum();
        ImageLoader.getInstance().displayImage(data.getImage(), (ImageView) h.findView(R.id.ivSignGift));

        // A count of zero is shown as 1: num 0 is formatted as 1, and num 3 as 3.
        h.setText2(R.id.tvGiftNum, Utils.format(numFormat, num == 0 ? 1 : num));
    }

}
