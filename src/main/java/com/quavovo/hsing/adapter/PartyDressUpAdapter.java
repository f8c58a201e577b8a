/*
 * Fills a selectable dress-up grid of ActDecorateGoods.GoodsDTO items from item_party_dress_up.
 * Selection is shown through the background view's selected state. Default items show a built-in
 * cover chosen by type and a fixed name, with the price hidden. Other items load their image and
 * name.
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
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ActDecorateGoods;

public class PartyDressUpAdapter extends BaseRecyAdapter {

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ActDecorateGoods.GoodsDTO item1 = (ActDecorateGoods.GoodsDTO) item;
        ((PartyDressUpViewHolder) holder).background.setSelected(item1.isSelect());
        // Default items hide the price. For other items the price shows only while the item is
        // selected: it reads bought when isIsBuy is true, and otherwise shows the price with a
        // gold icon. An unbought selected item priced 300 shows "300" with gold.
        if (item1.isDefault()) {
            ((PartyDressUpViewHolder) holder).priceText.setVisibility(View.GONE);
            // Types 0, 1 and 2 share the scenes cover, and type 3 uses the host chair cover; other
            // types set no image here.
            switch (item1.getType()) {
                case 0:
                case 1:
                case 2:
                    ((PartyDressUpViewHolder) holder).dressImage.setImageResource(R.drawable.default_scenes_cover);
                    break;
                case 3:
                    ((PartyDressUpViewHolder) holder).dressImage.setImageResource(R.drawable.default_host_chair_cover);
                    break;
            }
            ((PartyDressUpViewHolder) holder).nameText.setText(ArbChatApplication.getResString(R.string.default_dress_up));
        } else {
            ((PartyDressUpViewHolder) holder).priceText.setText(item1.isIsBuy() ? ArbChatApplication.getResString(R.string.bought) : item1.getPrice() + "");
            ((PartyDressUpViewHolder) holder).priceText.setVisibility(item1.isSelect() ? View.VISIBLE : View.GONE);
            ((PartyDressUpViewHolder) holder).priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(item1.isIsBuy() ? 0 : R.drawable.gold, 0, 0, 0);
            // Non-default items take their image from the item's URL rather than a bundled
            // drawable.
            ImageLoader.getInstance().displayImage(item1.getImage(), ((PartyDressUpViewHolder) holder).dressImage);
            ((PartyDressUpViewHolder) holder).nameText.setText(item1.getName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Turns off clipping on the parent, so cell content may draw beyond the cell's bounds.
        parent.setClipChildren(false);
        return new PartyDressUpViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_party_dress_up, parent, false));
    }


    public class PartyDressUpViewHolder extends RecyclerView.ViewHolder {
        public final ImageView background;
        public final TextView priceText;
        public final ImageView dressImage;
        public final TextView nameText;

        public PartyDressUpViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.iv_bg);
            priceText = itemView.findViewById(R.id.tv_price);
            dressImage = itemView.findViewById(R.id.iv_dress);
            nameText = itemView.findViewById(R.id.tv_dress_name);
        }
    }
}
