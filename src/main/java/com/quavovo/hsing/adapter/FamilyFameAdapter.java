/*
 * Shows family medal rows: each row has a name, a remark and an icon chosen from the entry's items
 * list by its medal level. Parsed levels 1, 2 and 3 select items 0, 1 and 2. Any other level keeps
 * item 0 but loads its icon with the shared options that skip the cache and show a default
 * drawable.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.model.FamilyMedalList;
import com.quavovo.hsing.utils.Utils;

public class FamilyFameAdapter extends BaseRecyAdapter<FamilyMedalList.ListDTO, BaseViewHolder> {

    public final ImageOptions imageOptions;

    {
        // These options are used only in the fallback level case; skipCache makes that icon load
        // fresh on every bind.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.skipCache = true;
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_family_fame, parent, false);
        return new FamilyFameViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, FamilyMedalList.ListDTO data) {
        FamilyFameViewHolder viewHolder = (FamilyFameViewHolder) holder;

        // Item 0 is read before the level check, so items must not be empty for any row; level 3
        // also needs three entries and level 2 two, e.g. level "2" gives the image and remark of
        // items[1].
        String icon = data.items.get(0).image;
        String remark = data.items.get(0).remark;
        // Left null for levels 1 to 3, so those icons load with the loader's default behaviour.
        ImageOptions options = null;
        // A level that parses to anything other than 1, 2 or 3 falls through to the else branch.
        if (Utils.parseIntSafe(data.family_medal_level) == 3) {
            icon = data.items.get(2).image;
            remark = data.items.get(2).remark;
        } else if (Utils.parseIntSafe(data.family_medal_level) == 2) {
            icon = data.items.get(1).image;
            remark = data.items.get(1).remark;
        } else if (Utils.parseIntSafe(data.family_medal_level) == 1) {
            icon = data.items.get(0).image;
            remark = data.items.get(0).remark;
        } else {
            options = imageOptions;
        }

        viewHolder.fameText.setText(data.name);
        viewHolder.fameAward.setText(remark);
        ImageLoader.getInstance().displayImageWithOptions(icon, viewHolder.fameImage,options);
    }

    /**
     * Holder that caches the three views of item_family_fame so binding avoids repeated lookups.
     */
    public class FamilyFameViewHolder extends BaseViewHolder {

        public final ImageView fameImage;
        public final TextView fameText;
        public final TextView fameAward;

        public FamilyFameViewHolder(View itemView) {
            super(itemView);
            // 名人堂勋章 图标
            fameImage = itemView.findViewById(R.id.iv_fame);
            // 名人堂 文字
            fameText = itemView.findViewById(R.id.tv_fame_text);
            // Text view that shows the remark of the chosen medal item.
            fameAward = itemView.findViewById(R.id.tv_fame_award);
        }
    }
}
