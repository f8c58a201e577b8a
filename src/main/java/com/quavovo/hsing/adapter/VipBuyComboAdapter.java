package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.SubProduct;

/**
 * The VIP packages to buy: months, price and discount of each SubProduct, the selected one marked.
 * A tap selects a package and tells the item click listener.
 */
public class VipBuyComboAdapter extends BaseRecyAdapter<SubProduct, BaseViewHolder> {

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_vip_buy_combo);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, SubProduct item) {
        holder.setText(R.id.tv_combo_month, holder.itemView.getContext().getString(R.string.vip_combo_months, item.month));
        holder.setText(R.id.tv_combo_price, TextUtils.isEmpty(item.productPayPrice) ? String.valueOf(item.money) : item.productPayPrice);
        holder.setText(R.id.tv_combo_discount, item.discount);
        holder.setVisibility(R.id.tv_combo_discount, TextUtils.isEmpty(item.discount) ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(item.selected);
        holder.itemView.setOnClickListener(v -> setOnItemClick(v, holder.getBindingAdapterPosition() - getHeaderLayoutCount()));
    }

    /** Selects the package at position (the others not) and tells the item click listener; view may be null. */
    public void setOnItemClick(View view, int position) {
        if (position < 0 || position >= getListSize()) {
            return;
        }
        for (int i = 0; i < getListSize(); i++) {
            getItem(i).selected = i == position;
        }
        notifyDataSetChanged();
        if (getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(this, view, position);
        }
    }
}
