/*
 * Shows square-page banners, one BannerInfo image per item. The image URL is loaded into the item
 * layout's image view with 10dp rounded corners. banner_default is shown while loading and when
 * loading fails. The options are built once and shared by every item.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.ViewUtil;

public class SquareBannerAdatper extends BaseRecyAdapter<BannerInfo, BaseViewHolder> {

    public final ImageOptions options;

    public SquareBannerAdatper() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.banner_default;
        builder.errorRes = R.drawable.banner_default;
        // The corner radius is converted from 10dp to pixels once, at construction.
        builder.roundStyle = new PartitionRound(ViewUtil.dp2px(10));
        options = new ImageOptions(builder);
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, BannerInfo data) {
        BaseViewHolder bannerHolder = holder;
        // The view comes from BaseViewHolder.findView by id and is cast, so
        // recy_item_square_banner must contain an ImageView with id image.
        ImageLoader.getInstance().displayImageWithOptions(data.image, (ImageView) bannerHolder.findView(R.id.image), options);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_square_banner);
    }
}
