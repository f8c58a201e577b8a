/*
 * Shows upgrade gifts grouped by level and marks which ones the user has reached. Each item's
 * groupLv is compared with the userLevel string, which the caller sets on the adapter before
 * binding. A reached gift is fully opaque and shows a selected "Lv.N" label. A gift out of reach
 * is dimmed to 30% and shows a lock icon instead of the label. The row's selected state follows
 * each item's groupSelect flag.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class UpgradeGiftAdapter extends BaseRecyAdapter<FriendsSongMenuGiftItem, UpgradeGiftAdapter.UpgradeGiftViewHolder> {

    /**
     * Set by the caller before binding and parsed again on every bind; a parsed 0 counts as level
     * 1.
     */
    public String userLevel;

    @Override
    public final void onBindItemViewHolder(UpgradeGiftViewHolder holder, FriendsSongMenuGiftItem data) {
        UpgradeGiftViewHolder giftViewHolder = holder;
        int groupLevel = Utils.parseIntSafe(data.groupLv);
        // A parsed 0 becomes level 1, so a level-0 group counts as reached by every user.
        groupLevel = groupLevel == 0 ? 1 : groupLevel;
        int userLv = Utils.parseIntSafe(userLevel);
        userLv = userLv == 0 ? 1 : userLv;
        boolean selected = data.groupSelect;
        // Built from the raw string, so groupLv "0" is labelled "Lv.0" even though it is compared
        // as level 1.
        String level = "Lv." + data.groupLv;

        String imageUrl = data.image;
        int imageWidth = ViewUtil.dp2px(selected ? 38 : 25);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.emptyRes = imageWidth;
        builder.fallbackRes = imageWidth;
        ImageOptions options = new ImageOptions(builder);
        ImageLoader.getInstance().displayImageWithOptions(imageUrl, giftViewHolder.icon, options);
        // Gifts above the user's level are shown dimmed with a lock
        if (userLv >= groupLevel) {
            giftViewHolder.icon.setAlpha(1.0f);
            giftViewHolder.levelText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            giftViewHolder.levelText.setText(level);
            giftViewHolder.levelText.setSelected(true);
        } else {
            giftViewHolder.icon.setAlpha(0.3f);
            giftViewHolder.levelText.setSelected(false);
            giftViewHolder.levelText.setText("");
            giftViewHolder.levelText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.upgrade_gift_unlock, 0, 0);
        }

        // Set apart from the lock state, so a locked gift can still be the selected one.
        giftViewHolder.layout.setSelected(selected);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new UpgradeGiftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_gift, parent, false));
    }

    public class UpgradeGiftViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView icon;
        public TextView levelText;

        public UpgradeGiftViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_upgrade_gift);
            icon = itemView.findViewById(R.id.iv_gift);
            levelText = itemView.findViewById(R.id.tv_upgrade_gift);
        }
    }
}
