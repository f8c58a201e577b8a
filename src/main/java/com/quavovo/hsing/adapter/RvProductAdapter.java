/*
 * Binds a list of owned mall products to rows showing the item's image, a time-left label and one
 * action button, and forwards taps to an OnProductListenter. Each bind picks one of two button
 * states. An expired item offers renewal only when its status is 0. A live item toggles between
 * use and unuse by its used flag.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView1;

public class RvProductAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;

    public RvProductAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        MyMallProductBean.ProductsBean item = (MyMallProductBean.ProductsBean) getItem(position);
        ImageLoader.getInstance().displayImage(item.getUrl_front(), itemHolder.commodityImage);

        // Reset on every bind because the expired branch can disable the button and this holder
        // may be reused for a live item.
        itemHolder.buyButton.setEnabled(true);
        itemHolder.selectLayout.setSelected(item.isSelect());
        // The listener is called without a null check, so it has to be assigned before any row can
        // be tapped.
        itemHolder.selectLayout.setOnClickListener(v -> {
            listener.onSelect();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        itemHolder.previewImage.setOnClickListener(v -> {
            listener.onPreview(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Expire_time is compared with the wall clock in milliseconds, so an item that expired one
        // second ago takes this branch whatever leftday holds.
        if (item.getExpire_time() < System.currentTimeMillis()) {
            itemHolder.storeTimeText.setText(ArbChatApplication.getResString(R.string.is_expired));
            itemHolder.storeTimeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Status 0 keeps the buy background, enables the button and uses white text. Any other
            // status clears the background, disables the button and greys the text, so the renew
            // handler below can only fire for status 0.
            itemHolder.buyButton.setBackgroundResource(item.getStatus() == 0 ? R.drawable.shape_bg_store_buy : 0);
            itemHolder.buyButton.setEnabled(item.getStatus() == 0);
            itemHolder.buyButton.setTextColor(Color.parseColor(item.getStatus() == 0 ? "#FFFFFFFF" : "#FFBCBBC7"));
            itemHolder.buyButton.setText(ArbChatApplication.getResString(item.getStatus() == 0 ? R.string.renewal : R.string.can_not_renewal));
            itemHolder.buyButton.setOnClickListener(v -> {
                listener.onRenew(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            // A positive leftday shows a day count; at 0 or below the label uses lefthour instead,
            // e.g. leftday 0 and lefthour 5 formats the hours string with 5.
            if (item.getLeftday() > 0) {
                itemHolder.storeTimeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.number_of_days), item.getLeftday()));
            } else {
                itemHolder.storeTimeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.number_of_leftime), item.getLefthour()));
            }
            itemHolder.buyButton.setBackgroundResource(item.getUsed() == 1 ? 0 : R.drawable.shape_bg_store_buy);
            // Restores the colours captured in the holder, undoing the white or grey set if this
            // holder last showed an expired item.
            itemHolder.buyButton.setTextColor(itemHolder.buyButtonTextColors);
            itemHolder.buyButton.setText(ArbChatApplication.getResString(item.getUsed() == 1 ? R.string.useing : R.string.use));
            itemHolder.buyButton.setOnClickListener(v -> {
                // The used flag is read at tap time: 1 routes the tap to onUnuse, any other value
                // to onUse.
                if (item.getUsed() == 1) {
                    listener.onUnuse(item);
                } else {
                    listener.onUse(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout selectLayout;
        public final ImageView previewImage;
        public final TextView storeTimeText;
        public final TextView buyButton;
        public final RoundImageView1 commodityImage;
        /**
         * Captured once so bindItem can restore the button's own text colours after the expired
         * branch overwrote them.
         */
        private final ColorStateList buyButtonTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
            this.selectLayout = itemView.findViewById(R.id.ll_select);
            this.previewImage = itemView.findViewById(R.id.iv_product_preview);
            this.storeTimeText = itemView.findViewById(R.id.tv_store_time);
            this.commodityImage = itemView.findViewById(R.id.iv_commodity);
            this.buyButton = itemView.findViewById(R.id.tv_buy);
            this.buyButtonTextColors = this.buyButton.getTextColors();
            this.commodityImage.setType(1);
            this.commodityImage.setBorderRadius(7.0f);
        }
    }

    public OnProductListenter listener;

    public interface OnProductListenter {
        void onSelect();
        void onPreview(MyMallProductBean.ProductsBean bean);
        void onRenew(MyMallProductBean.ProductsBean bean);
        void onUse(MyMallProductBean.ProductsBean bean);
        void onUnuse(MyMallProductBean.ProductsBean bean);
    }
}
