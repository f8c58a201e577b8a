/*
 * Binds store products to rows with an image, a validity-days label, a selection highlight and one
 * of three price layouts. Select and preview taps go to OnStoreListenter as the bound position
 * when a listener is set. Every bind resets the price views before choosing a branch, so recycled
 * holders never carry over a previous item's price. It follows the same price rules as the ring
 * store rows but has no isRing styling.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;

public class RvStoreAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;

    public RvStoreAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) getItem(position);
        ImageLoader.getInstance().displayImage(item.getUrl_front(), itemHolder.commodityImage);
        // Active_days fills the day string's placeholder, e.g. 30 yields that string formatted
        // with 30.
        String time = Utils.formatArgs(ArbChatApplication.getResString(R.string.day), item.getActive_days());
        itemHolder.storeTimeText.setText(time);
        // Cost type 1 hides the days label with INVISIBLE rather than GONE, so the row keeps its
        // layout space.
        itemHolder.storeTimeText.setVisibility(item.getCost_type() == 1 ? View.INVISIBLE : View.VISIBLE);
        // The highlight comes from the item's isSelect, which this adapter never changes.
        itemHolder.selectLayout.setSelected(item.isSelect());
        itemHolder.selectLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Hidden first so the branch below alone decides which price view is visible.
        itemHolder.discountLayout.setVisibility(View.GONE);
        itemHolder.priceText.setVisibility(View.GONE);
        // Activity unlock wins over any discount and shows no coin icon; the plain-price branch
        // puts the gold icon back.
        if (item.getCost_type() == 1) {
            itemHolder.priceText.setVisibility(View.VISIBLE);
            itemHolder.priceText.setText(ArbChatApplication.getResString(R.string.activity_unlock));
            itemHolder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else if (!TextUtils.isEmpty(item.getDiscount_price())
                && Utils.parseIntSafe(item.getDiscount_price()) != 0) {
            // Reached only when discount_price is non-empty and parses to non-zero, e.g. "50"; "0"
            // falls through to the plain price with the gold icon.
            itemHolder.discountLayout.setVisibility(View.VISIBLE);
            String disCountPrice = item.getDiscount_price();
            itemHolder.discountPriceText.setText(disCountPrice);
            String price = item.getPrice();
            itemHolder.originalPriceText.setText(price);
        } else {
            itemHolder.priceText.setVisibility(View.VISIBLE);
            itemHolder.priceText.setText(item.getPrice());
            itemHolder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gold, 0, 0, 0);
        }
        // Independent of the price branch; passes the position this row was bound at.
        itemHolder.previewImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreviewClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout selectLayout;
        public final LinearLayout discountLayout;
        public final TextView priceText;
        public final TextView discountPriceText;
        public final TextView originalPriceText;
        public final TextView storeTimeText;
        public final ImageView previewImage;
        public final ImageView commodityImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.selectLayout = itemView.findViewById(R.id.ll_select);
            this.discountLayout = itemView.findViewById(R.id.ll_discount_price);
            this.discountPriceText = itemView.findViewById(R.id.tv_commodity_discount_price);
            this.originalPriceText = itemView.findViewById(R.id.tv_commodity_price2);
            // Set once per holder, so the regular price reads as crossed out in every discount
            // row.
            this.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.storeTimeText = itemView.findViewById(R.id.tv_store_time);
            this.previewImage = itemView.findViewById(R.id.iv_product_preview);
            this.commodityImage = itemView.findViewById(R.id.iv_commodity);
            this.priceText = itemView.findViewById(R.id.tv_commodity_price);
        }
    }

    public OnStoreListenter listener;

    public interface OnStoreListenter {
        void onSelectClick(int position);
        void onPreviewClick(int position);
    }
}
