/*
 * Lists noble store goods in item_store rows on top of BasicLoadMoreRecyclerAdapter, which
 * supplies getItem and calls bindItem for each goods position. bindItem fills the image,
 * type-dependent duration text, noble level icon, selection state, price and preview icon. It also
 * attaches RvNobleStoreAdapter$1 and $2, which read this adapter's listener field only when
 * clicked. The listener is public and can be set or replaced at any time; while it is null, clicks
 * reach only analytics.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NobleGoodsList;
import com.quavovo.hsing.utils.Utils;

public class RvNobleStoreAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;
    /**
     * Read at click time by both handlers, so a listener set after binding still receives clicks.
     */
    public OnStoreListenter listener;


    public RvNobleStoreAdapter(FragmentActivity context) {
        this.context = context;
    }

    public interface OnStoreListenter {
        /**
         * 选择按钮点击
         *
         * @param position 位置
         */
        void onSelect(int position);

        /**
         * 预览按钮点击
         *
         * @param position 位置
         */
        void onPreviewClick(int position);

    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        NobleGoodsList.ListDTO item = (NobleGoodsList.ListDTO) getItem(position);

        ImageLoader.getInstance().displayImage(item.getImg(), viewHolder.commodityImage);

        int storeType = Utils.parseIntSafe(item.getType());
        // Types 0, 1, 5, 6 and 8 show the expiry days through the day format string, type 2 shows
        // the sweet value after ring_store_tip, and type 20 shows nothing; any other type leaves
        // the text and drawable as last bound.
        switch (storeType) {
            case 0:
            case 1:
                viewHolder.timeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.day), item.getExpire_day()));
                // Clearing the start drawable removes a ring icon that a recycled holder may carry
                // from a type 2 item.
                viewHolder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2:
                viewHolder.timeText.setText(item.getSweet_value() + "");
                viewHolder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ring_store_tip, 0, 0, 0);
                break;
            case 20:
                viewHolder.timeText.setText("");
                viewHolder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 5:
            case 6:
            case 8:
                viewHolder.timeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.day), item.getExpire_day()));
                viewHolder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                break;
        }

        // The level string is parsed to int and mapped by Utils.getNobleImageIcon to the drawable
        // shown.
        int nobleLevel = Utils.parseIntSafe(item.getNoble_level());
        int levelIcon = Utils.getNobleImageIcon(nobleLevel);
        viewHolder.levelIcon.setImageResource(levelIcon);

        // Selection is kept on the item, so it survives recycling; the select click only passes
        // the position to the listener, which decides what changes.
        boolean selected = item.isSelect();
        viewHolder.selectLayout.setSelected(selected);
        viewHolder.selectLayout.setOnClickListener(new RvNobleStoreAdapter$1(this, position));

        viewHolder.priceText.setText(item.getPrice());
        // Type 20 items hide the preview icon with INVISIBLE, which keeps its space in the layout;
        // the click listener is attached either way.
        viewHolder.previewIcon.setVisibility(Utils.parseIntSafe(item.getType()) == 20
                ? View.INVISIBLE : View.VISIBLE);
        viewHolder.previewIcon.setOnClickListener(new RvNobleStoreAdapter$2(this, position));
    }

    /**
     * Finds the row views once and applies fixed styling: the discount block is hidden, the
     * original price is struck through, and the level icon and price are forced visible with
     * noble_welfare before the price.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView priceText;
        public final ImageView commodityImage;
        public final ImageView previewIcon;
        public final TextView timeText;
        public final ImageView levelIcon;
        public final LinearLayout selectLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            selectLayout = itemView.findViewById(R.id.ll_select);
            LinearLayout llDiscountPrice = itemView.findViewById(R.id.ll_discount_price);
            llDiscountPrice.setVisibility(View.GONE);
            //折扣价
            TextView tv_commodity_discount_price = itemView.findViewById(R.id.tv_commodity_discount_price);
            //原价
            TextView tv_commodity_price2 = itemView.findViewById(R.id.tv_commodity_price2);
            tv_commodity_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线标记
            //显示等级
            levelIcon = itemView.findViewById(R.id.iv_noble_level);
            levelIcon.setVisibility(View.VISIBLE);
            timeText = itemView.findViewById(R.id.tv_store_time);
            previewIcon = itemView.findViewById(R.id.iv_product_preview);
            commodityImage = itemView.findViewById(R.id.iv_commodity);
            priceText = itemView.findViewById(R.id.tv_commodity_price);
            priceText.setVisibility(View.VISIBLE);
            priceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.noble_welfare, 0, 0, 0);
        }
    }
}
