/*
 * Lists the prizes of a charge gift bag. Each row shows the prize image, a formatted count and the
 * prize name. Rows use the shared BaseViewHolder built from the gift_box_reward_recy_item layout.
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

public class FirstChargeGiftBoxAdapter extends BaseRecyAdapter<ChargeGiftBag.PrizeListDTO, BaseViewHolder> {
    /**
     * The count format string is looked up once, when the adapter is created, and reused for every
     * row.
     */
    public final String numFormat = ArbChatApplication.getResString(R.string.x_num);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.gift_box_reward_recy_item);
    }


    @Override
    public void onBindItemViewHolder(@NonNull BaseViewHolder holder, ChargeGiftBag.PrizeListDTO data) {
        BaseViewHolder h = holder;

        int num = data.getNum();
        ImageLoader.getInstance().displayImage(data.getImage(), (ImageView) h.findView(R.id.ivSignGift));

        // A count of zero is shown as 1, so num 0 gives format(x_num, 1), while num 5 gives
        // format(x_num, 5).
        h.setText2(R.id.tvGiftNum, Utils.format(numFormat, num == 0 ? 1 : num));
        h.setText2(R.id.tvGiftName, data.getName());
    }

}
