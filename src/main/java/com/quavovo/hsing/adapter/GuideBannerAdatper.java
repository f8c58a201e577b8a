/*
 * Shows each GuideBanner entry as a row holding its image resource, title and description. Each
 * row is a BaseViewHolder built from the guide banner layout.
 */
package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.GuideBanner;

public class GuideBannerAdatper extends BaseRecyAdapter<GuideBanner, BaseViewHolder> {

    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, com.telletor.ar.R.layout.recy_item_guide_banner);
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, GuideBanner item) {
        ((ImageView) holder.findView(R.id.image)).setImageResource(item.resid);
        // The image, title and description are all rewritten on each bind, so a recycled row shows
        // no stale content.
        TextView tv_title = (TextView) holder.findView(com.telletor.ar.R.id.tv_title);
        tv_title.setText(item.title);
        TextView tv_des = (TextView) holder.findView(com.telletor.ar.R.id.tv_des);
        tv_des.setText(item.des);
    }
}
