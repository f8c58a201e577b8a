/*
 * Shows store banners, one StoreBannerInfo.ListDTO image per item. The URL from getBanner() is
 * loaded into the item layout's image view with 10dp rounded corners. banner_default is shown
 * while loading and on failure. The options are built once in the constructor and reused for every
 * item.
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
import com.quavovo.hsing.model.StoreBannerInfo;
import com.quavovo.hsing.utils.ViewUtil;

public class StoreBannerAdatper extends BaseRecyAdapter<StoreBannerInfo.ListDTO, BaseViewHolder> {

    public final ImageOptions options;

    public StoreBannerAdatper() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.placeholderRes = R.drawable.banner_default;
        builder.errorRes = R.drawable.banner_default;
        // The corner radius is converted from 10dp to pixels once, when the adapter is built.
        builder.roundStyle = new PartitionRound(ViewUtil.dp2px(10));
        options = new ImageOptions(builder);
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, StoreBannerInfo.ListDTO data) {
        BaseViewHolder bannerHolder = holder;
        // The id image is looked up in recy_item_store_banner and cast, so that layout must
        // provide an ImageView with that id.
        ImageLoader.getInstance().displayImageWithOptions(data.getBanner(), (ImageView) bannerHolder.findView(R.id.image), options);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.recy_item_store_banner);
    }
}
