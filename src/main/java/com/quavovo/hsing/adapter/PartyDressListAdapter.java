/*
 * Shows ActDecorateGoods.GoodsDTO items as cells from item_party_dress, each with an image, a name
 * and a price. There is no selection or bought state here.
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
import com.quavovo.hsing.model.ActDecorateGoods;

public class PartyDressListAdapter extends BaseRecyAdapter {

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Assumes each item is a GoodsDTO; any other type throws ClassCastException.
        ActDecorateGoods.GoodsDTO item1 = (ActDecorateGoods.GoodsDTO) item;
        ImageLoader.getInstance().displayImage(item1.getImage(), ((PartyDressViewHolder) holder).dressImage);
        String name = item1.getName();
        ((PartyDressViewHolder) holder).nameText.setText(name);
        // Appending an empty string turns the price into text, so 500 shows "500" with no currency
        // icon.
        String price = item1.getPrice() + "";
        ((PartyDressViewHolder) holder).priceText.setText(price);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Turns off clipping on the parent each time a holder is created, so children may draw
        // outside their own bounds.
        parent.setClipChildren(false);
        return new PartyDressViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_party_dress, parent, false));
    }


    public class PartyDressViewHolder extends RecyclerView.ViewHolder {
        public final ImageView dressImage;
        public final TextView priceText;
        public final TextView nameText;

        public PartyDressViewHolder(View itemView) {
            super(itemView);
            dressImage = itemView.findViewById(R.id.iv_party_dress);
            priceText = itemView.findViewById(R.id.tv_party_dress_price);
            nameText = itemView.findViewById(R.id.tv_party_dress_name);
        }
    }
}
