/*
 * Lists lucky bag claim records. Each row shows the receiver's avatar and nick, then either the
 * coin amount for type 2 or the gift name and image for any other type. The public selected flag
 * switches every row between two colour schemes and hides the gift text. It is read only inside
 * bindItem, so rows already on screen change only after they are bound again. Rows are inflated
 * with the base adapter's mContext.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.FetchRoomBags;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class LuckyBagListAdapter extends BasicLoadMoreRecyclerAdapter<FetchRoomBags.LogsBean> {
    /**
     * When true, rows use grey text and a grey divider, and the gift text is hidden. When false,
     * rows use red.
     */
    public boolean selected;

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lucky_bag, parent, false);
        return new LuckyBagViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Reads the record through the base adapter's getItem and pulls out every field before any
        // view is touched.
        FetchRoomBags.LogsBean item = getItem(position);
        String avatar = item.getReceiverAvatar();
        String nick = item.getReceiverNick();
        String giftName = item.getName();
        int type = item.getType();
        String coin = item.getCoins();
        String pic = item.getImage();
        ImageLoader.getInstance().displayImage(avatar, ((LuckyBagViewHolder) holder).avatar);
        ((LuckyBagViewHolder) holder).nick.setText(nick);

        // Only type 2 shows the coin text. Every other type shows the formatted gift-name text and
        // the gift image.
        if (type == 2) { //领取了金币
            ((LuckyBagViewHolder) holder).giftIcon.setVisibility(View.GONE);
            ((LuckyBagViewHolder) holder).getText.setVisibility(View.GONE);
            ((LuckyBagViewHolder) holder).goldText.setVisibility(View.VISIBLE);
            ((LuckyBagViewHolder) holder).goldText.setText(coin);
        } else {
            ((LuckyBagViewHolder) holder).goldText.setVisibility(View.GONE);
            ((LuckyBagViewHolder) holder).getText.setVisibility(View.VISIBLE);
            ((LuckyBagViewHolder) holder).getText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.lucky_bag_get), giftName));
            ((LuckyBagViewHolder) holder).giftIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pic, ((LuckyBagViewHolder) holder).giftIcon);
        }
        ((LuckyBagViewHolder) holder).goldText.setTextColor(Color.parseColor(selected ? "#FF2C2B36" : "#D80000"));
        ((LuckyBagViewHolder) holder).nick.setTextColor(Color.parseColor(selected ? "#FF2C2B36" : "#D80000"));
        ((LuckyBagViewHolder) holder).getText.setVisibility(selected || type == 2 ? View.GONE : View.VISIBLE);
        // The divider colour follows the same flag: grey when selected, and a translucent red
        // (alpha 4D) otherwise.
        int color = Color.parseColor(selected ? "#FF707070" : "#4DD80000");
        ((LuckyBagViewHolder) holder).line.setBackgroundColor(color);
    }

    /**
     * Caches the row's views so bindItem can toggle visibility and colours without looking them up
     * again.
     */
    public class LuckyBagViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView avatar;
        public final TextView nick;
        public final TextView getText;
        public final ImageView giftIcon;
        public final View line;
        public final TextView goldText;

        public LuckyBagViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.riv_avatar);
            nick = view.findViewById(R.id.tv_nick);
            getText = view.findViewById(R.id.tv_lucky_bag_get);
            RelativeLayout rlGet = view.findViewById(R.id.rl_get);
            giftIcon = view.findViewById(R.id.iv_gift);
            goldText = view.findViewById(R.id.tv_gold);
            line = view.findViewById(R.id.view_line);
        }
    }
}
