/*
 * Binds received gifts, each a ReceieceGiftItem.GiftsBean, into item_gift_list rows showing the
 * gift image and its count.
 */
package com.telletor.gift.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.gift.entity.ReceieceGiftItem;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;

public class GiftListAdapter extends BaseRecyAdapter<ReceieceGiftItem.GiftsBean, BaseViewHolder> {
    @Override
    public final void onBindItemViewHolder(BaseViewHolder viewHolder, ReceieceGiftItem.GiftsBean giftsBean) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        // Goes through ImageLoader.displayImage, which picks placeholder options from the image
        // source itself and logs a failed request instead of throwing it.
        ImageLoader.getInstance().displayImage(giftsBean.getImage(), (ImageView) baseViewHolder.findView(R.id.ivGift));
        // The count is shown after an x, so a num of 3 reads as x3.
        baseViewHolder.setText2(R.id.tvGiftCount, Utils.formatArgs("x%s",giftsBean.getNum()));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_gift_list);
    }

}
