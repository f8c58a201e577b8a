/*
 * Binds HotRoomItem.ListBean entries into item_activity_party cards, each with a rounded cover, an
 * optional activity tag image, a user count and a lucky-bag badge. The constructor builds the
 * cover options once, and every bind reuses them. Every view is set or hidden on every bind, so a
 * recycled card shows only the current entry.
 */
package com.quavovo.hsing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ViewUtil;

public class PartyBannerAdatper extends BaseRecyAdapter {

    /**
     * Cover options: default_diagram as placeholder and error image, center crop, and a
     * PartitionRound of dp2px(10).
     */
    public final ImageOptions bannerOptions;

    public PartyBannerAdatper() {
        int radius = ViewUtil.dp2px(10.0f);
        PartitionRound round = new PartitionRound(radius);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.default_diagram;
        builder.errorRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.roundStyle = round;
        bannerOptions = new ImageOptions(builder);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Assumes each item is a HotRoomItem.ListBean; any other type throws ClassCastException.
        HotRoomItem.ListBean item1 = (HotRoomItem.ListBean) item;
        ImageLoader.getInstance().displayImageWithOptions(item1.getPic_urlX(), ((HotPartyViewHolder) holder).avatar, bannerOptions);
        // A null or empty tag URL hides the icon; otherwise it loads with
        // ImageOptions.defaultOptions, not bannerOptions.
        if (!TextUtils.isEmpty(item1.getTag_urlX())) {
            ((HotPartyViewHolder) holder).activityIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithOptions(item1.getTag_urlX(), ((HotPartyViewHolder) holder).activityIcon, ImageOptions.defaultOptions);
        } else {
            ((HotPartyViewHolder) holder).activityIcon.setVisibility(View.GONE);
        }
        ((HotPartyViewHolder) holder).usersCount.setText(item1.getUsercntX() + "");
        ((HotPartyViewHolder) holder).luckyBagIcon.setVisibility(item1.getHasLuckyBag() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false and handed to the holder, which caches its
        // child views.
        return new HotPartyViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_activity_party, parent, false));
    }

    public class HotPartyViewHolder extends RecyclerView.ViewHolder {
        public final TextView usersCount;
        public final ImageView avatar;
        public final ImageView activityIcon;
        public final ImageView luckyBagIcon;

        public HotPartyViewHolder(View itemView) {
            super(itemView);
            luckyBagIcon = itemView.findViewById(R.id.iv_lucky_bag_room);
            usersCount = itemView.findViewById(R.id.tv_room_users);
            RelativeLayout rlBg = itemView.findViewById(R.id.rl_bg);
            avatar = itemView.findViewById(R.id.riv_hot_avatar);
            activityIcon = itemView.findViewById(R.id.iv_activity);
        }
    }
}
