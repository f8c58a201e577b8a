/*
 * RecyclerView adapter for banners. Each row loads a rounded banner image and a circular, bordered
 * avatar from its BannerInfo. A tap opens the banner through ActivityUtil and reports a click
 * event with the banner's one-based order.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

public class ActivityBannerAdatper extends BaseRecyAdapter<BannerInfo, BaseViewHolder> {

    /**
     * Options for the banner image: corners rounded by 10dp, with banner_default as both the
     * placeholder and the error image.
     */
    public final ImageOptions roundImageOptions;
    /**
     * Options for the avatar: circle-cropped, with default_diagram as both the placeholder and the
     * error image.
     */
    public final ImageOptions avatarOptions;

    public ActivityBannerAdatper() {
        PartitionRound roundStyle = new PartitionRound(ViewUtil.dp2px(10.0F));

        ImageOptions.Builder builderRoundImage = new ImageOptions.Builder();
        builderRoundImage.errorRes = R.drawable.banner_default;
        builderRoundImage.placeholderRes = R.drawable.banner_default;
        builderRoundImage.roundStyle = roundStyle;

        roundImageOptions = new ImageOptions(builderRoundImage);

        ImageOptions.Builder builderAvatar = new ImageOptions.Builder();
        builderAvatar.errorRes = R.drawable.default_diagram;
        builderAvatar.placeholderRes = R.drawable.default_diagram;
        builderAvatar.circleCrop = true;
        avatarOptions = new ImageOptions(builderAvatar);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_activity_banner);
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder view, BannerInfo model) {
        BaseViewHolder holder = view;
        ImageLoader.getInstance().displayImageWithOptions(model.image, (ImageView) holder.findView(R.id.image), roundImageOptions);

        RoundImageView roundImageView = (RoundImageView) holder.findView(R.id.riv_avatar);
        // The white border of width 1.0 is set on every bind, so recycled rows keep the same look
        // before the avatar loads.
        roundImageView.setBorder(1.0F, Color.WHITE);
        ImageLoader.getInstance().displayImageWithOptions(model.avatar, (ImageView) holder.findView(R.id.riv_avatar), avatarOptions);

        // The listener is replaced on every bind, so a recycled holder always captures the model
        // it now shows.
        holder.itemView.setOnClickListener(v ->{
            ActivityUtil.handleBannerClick(mContext, model);

            SensorsReport.Builder builder = new SensorsReport.Builder("app_banner_click");
            builder.put("banner_position", "派对活动中心");
            // Order is looked up in the data at click time and is one-based: the third banner
            // reports "3". A model no longer in the list gives "0", and equal models report the
            // first match.
            builder.put("banner_order", getData().indexOf(model) + 1 + "");
            builder.build().track2();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


    }

}
