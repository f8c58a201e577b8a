/*
 * Binds store combo items into rows built from the shared item_store layout, showing each item's
 * image, a category label picked from its numeric type, and a duration or count line. The
 * ViewHolder constructor restyles the inflated layout once: it hides both price views and turns
 * the discount price view into the label, so bindItem only has to fill in values. Taps on a row's
 * preview image go by position to the optional OnStoreListenter and are then reported to
 * SensorsDataAutoTrackHelper.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ComboDetail;
import com.quavovo.hsing.utils.Utils;

public class RvStoreComboAdapter extends BasicLoadMoreRecyclerAdapter {
    /**
     * Used only to inflate rows in onCreateItemViewHolder.
     */
    public final Context context;

    /**
     * When null, preview taps still reach the tracking helper but no caller is told.
     */
    public OnStoreListenter listener;

    public RvStoreComboAdapter(Context context) {
        this.context = context;
    }

    public interface OnStoreListenter {
        void onStoreClick(int position);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        ComboDetail.ItemsDTO itemsDTO = (ComboDetail.ItemsDTO) getItem(position);
        ImageLoader.getInstance().displayImage(itemsDTO.getImg(), vh.commodityImage);

        // The item's type arrives as a string and is parsed here; it selects the label and, for
        // type 2, the format of the second line.
        int type = Utils.parseIntSafe(itemsDTO.getType());
        String desc = "";
        // The default second line fills the day template with getNum(), e.g. a num of 7 gives the
        // day text for 7; only type 2 replaces it.
        String time = Utils.formatArgs(ArbChatApplication.getResString(R.string.day), itemsDTO.getNum());
        switch (type) {
            case 0:
                desc = ArbChatApplication.getResString(R.string.pager_avatar);
                break;
            case 1:
                desc = ArbChatApplication.getResString(R.string.pager_vehicle);
                break;
            case 2:
                desc = ArbChatApplication.getResString(R.string.ring);
                // Type 2 items are counted rather than timed, so the same num is shown through the
                // x_num template instead.
                time = Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), itemsDTO.getNum());
                break;
            case 3:
                desc = ArbChatApplication.getResString(R.string.kroom_bg_theme);
                break;
            case 5:
                desc = ArbChatApplication.getResString(R.string.pager_show);
                break;
            case 6:
                desc = ArbChatApplication.getResString(R.string.bubble_box);
                break;
            case 8:
                desc = ArbChatApplication.getResString(R.string.info_card);
                break;
            // Types 4, 7 and any other value keep the empty label while still showing the
            // day-based time.
            default:
        }
        vh.storeTimeView.setText(time);
        vh.discountPriceView.setText(desc);

        // A new listener is attached on every bind, so a recycled holder reports the position it
        // was last bound to.
        vh.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStoreClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView commodityImage;
        public final TextView storeTimeView;
        public final TextView discountPriceView;
        public final ImageView previewImage;

        public ViewHolder(View view) {
            super(view);

            // This restyling runs once per inflated view, not once per bind, because every row of
            // this adapter needs the same look.
            LinearLayout llSelect = view.findViewById(R.id.ll_select);
            llSelect.setBackgroundResource(R.drawable.shape_bg_white_p100_r10);

            LinearLayout llDiscountPrice = view.findViewById(R.id.ll_discount_price);
            discountPriceView = view.findViewById(R.id.tv_commodity_discount_price);
            // The discount price view is reused as the category label: its compound drawables are
            // cleared and its text size is set to 13dip, while both other price views are hidden.
            discountPriceView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            discountPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            TextView originalPriceView = view.findViewById(R.id.tv_commodity_price2);
            originalPriceView.setVisibility(View.GONE);

            storeTimeView = view.findViewById(R.id.tv_store_time);
            previewImage = view.findViewById(R.id.iv_product_preview);

            commodityImage = view.findViewById(R.id.iv_commodity);
            TextView commodityPrice = view.findViewById(R.id.tv_commodity_price);
            commodityPrice.setVisibility(View.GONE);
        }
    }

}
