/*
 * Binds purchasable ring store products to rows showing an image with a ring placeholder, an
 * intimacy value, a flash overlay and one of three price layouts. Taps on a row or its preview
 * icon go to OnStoreListenter as the bound position, and only when a listener is set. Colours and
 * backgrounds that depend on isRing are fixed in each holder's constructor. bindItem sets per-item
 * content and resets the price views a previous item may have shown.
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
import com.telletor.image.ImageOptions;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;

public class RvRingStoreAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;

    public RvRingStoreAdapter(FragmentActivity context) {
        this.context = context;
        // The same default ring drawable serves as the placeholder while loading and as the image
        // after a load error; the options are built once and reused for every row.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_ring;
        builder.errorRes = R.drawable.default_ring;
        imageOptions = new ImageOptions(builder);
    }

    // Selects the ring styling; read when view holders are created
    public boolean isRing;

    public final ImageOptions imageOptions;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ring_store, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) getItem(position);
        // Selection state comes from the item so a recycled row shows the right highlight; this
        // adapter never changes isSelect itself.
        itemHolder.selectLayout.setSelected(item.isSelect());
        itemHolder.selectLayout.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the position this row was bound at rather than the item.
                listener.onSelectClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemHolder.previewImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreviewClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ImageLoader.getInstance().displayImageWithOptions(item.getUrl_front(), itemHolder.commodityImage,
                imageOptions);

        // Concatenation with an empty string turns the sweet value into its text form for setText.
        String intimacyStr = item.getSweet_value() + "";
        itemHolder.intimacyText.setText(intimacyStr);
        itemHolder.flashImage.setVisibility(item.getIs_flash() == 1 ? View.VISIBLE : View.GONE);
        // Both price views start hidden so whatever the previous item showed is cleared before one
        // branch turns its own view back on.
        itemHolder.discountLayout.setVisibility(View.GONE);
        itemHolder.priceText.setVisibility(View.GONE);
        // Cost type 1 takes precedence over any discount: the row reads as an activity unlock with
        // no coin icon.
        if (item.getCost_type() == 1) {
            itemHolder.priceText.setVisibility(View.VISIBLE);
            itemHolder.priceText.setText(ArbChatApplication.getResString(R.string.activity_unlock));
            itemHolder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else if (!TextUtils.isEmpty(item.getDiscount_price())
                && Utils.parseIntSafe(item.getDiscount_price()) != 0) {
            // A discount counts only when the string is non-empty and parses to a non-zero int.
            // For example "80" shows 80 beside the struck-through regular price, while "0" or an
            // empty string fall through to the plain price.
            itemHolder.discountLayout.setVisibility(View.VISIBLE);
            String disCountPrice = item.getDiscount_price();
            itemHolder.discountPriceText.setText(disCountPrice);
            String price = item.getPrice();
            itemHolder.originalPriceText.setText(price);
        } else {
            itemHolder.priceText.setVisibility(View.VISIBLE);
            itemHolder.priceText.setText(item.getPrice());
            // The gold icon sits at the start edge, following right-to-left layouts. It is set
            // again each time because the unlock branch may have cleared it on this holder.
            itemHolder.priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gold, 0, 0,
                    0);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout selectLayout;
        public final LinearLayout discountLayout;
        public final TextView priceText;
        public final TextView discountPriceText;
        public final TextView originalPriceText;
        public final TextView intimacyText;
        public final SqSvgaImageView flashImage;
        public final ImageView previewImage;
        public final ImageView commodityImage;

        public ViewHolder(View itemView) {
            super(itemView);
            this.intimacyText = itemView.findViewById(R.id.tv_cp_intimacy);
            this.previewImage = itemView.findViewById(R.id.iv_product_preview);
            this.previewImage.setImageResource(isRing ? R.drawable.product_preview_ring : R.drawable.product_preview);
            this.selectLayout = itemView.findViewById(R.id.ll_select);
            this.selectLayout.setBackgroundResource(isRing ? R.drawable.selected_bg_store_ring_item : R.drawable.selected_bg_store_item);
            this.discountLayout = itemView.findViewById(R.id.ll_discount_price);
            this.discountPriceText = itemView.findViewById(R.id.tv_commodity_discount_price);
            this.discountPriceText.setTextColor(ArbChatApplication.getResColor(isRing ? R.color.black : R.color.orange));
            this.originalPriceText = itemView.findViewById(R.id.tv_commodity_price2);
            // Strike-through marks the regular price as crossed out beside the discount price.
            this.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.originalPriceText.setTextColor(ArbChatApplication.getResColor(isRing ? R.color.black : R.color.orange));
            this.commodityImage = itemView.findViewById(R.id.iv_commodity);
            this.flashImage = itemView.findViewById(R.id.iv_commodity_flash);
            this.priceText = itemView.findViewById(R.id.tv_commodity_price);
            this.priceText.setTextColor(ArbChatApplication.getResColor(isRing ? R.color.black : R.color.orange));
        }
    }

    public OnStoreListenter listener;

    public interface OnStoreListenter {
        void onSelectClick(int position);
        void onPreviewClick(int position);
    }

}
