/*
 * Lists numbers on offer, each with its price and a buy button, colouring the number and choosing
 * an SVGA animation from assets by the entry's level. GoodNumViewHolder caches the views and
 * labels the buy button once. bindItem fills in the number, price, colour and animation for each
 * position.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GoodNumList;
import com.quavovo.hsing.utils.Utils;

public class GoodNumListAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
         GoodNumList.ListBean bean= (GoodNumList.ListBean) getItem(position);
        GoodNumViewHolder viewHolder = (GoodNumViewHolder) holder;
         viewHolder.number.setText(bean.getPretty_uid());
         viewHolder.price.setText(bean.getPrice());
        String filePath;
        // The default colour is assigned before the switch, so the default branch only has to
        // choose the animation file.
        int color = Color.parseColor("#F17231");
        // The level text is parsed with Utils.parseIntSafe. Only 2 and 3 get their own colour and
        // file, and every other parsed value falls to the default. For example, level "3" gives
        // "#F92D32" with goodNum3.svga, while "1" or "5" keeps "#F17231" with goodNum1.svga.
        switch (Utils.parseIntSafe(bean.getLevel())) {
            default:
                filePath = "svga/uid/goodNum1.svga";
                break;
            case 2:
                color = Color.parseColor("#CC25F3");
                filePath = "svga/uid/goodNum2.svga";
                break;
            case 3:
                color = Color.parseColor("#F92D32");
                filePath = "svga/uid/goodNum3.svga";
                break;
        }
        // The colour and the animation are both set on every bind, because a recycled holder would
        // otherwise keep the previous row's values.
        viewHolder.number.setTextColor(color);
        viewHolder.svga.setFromAssets(filePath);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_good_num, parent, false);
        return new GoodNumViewHolder(v);
    }

    public class GoodNumViewHolder extends RecyclerView.ViewHolder {

        public final SqSvgaImageView svga;
        public final TextView number;
        public final TextView price;
        public GoodNumViewHolder(View itemView) {
            super(itemView);
             svga = itemView.findViewById(R.id.svga_good_num);
             number = itemView.findViewById(R.id.tv_good_num);
             price = itemView.findViewById(R.id.tv_good_num_price);
            // The buy view stays local because only its fixed label is set here; no click handling
            // is attached in this class.
            TextView buy = itemView.findViewById(R.id.tv_buy_good_num);
            buy.setText(ArbChatApplication.getResString(R.string.buy));
        }

    }
}
