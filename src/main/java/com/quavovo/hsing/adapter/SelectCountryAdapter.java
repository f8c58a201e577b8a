/*
 * Lists countries with a flag and a name, marking the selected entry through the name view's
 * selected state. Clicks go to the base adapter's item click listener with the item's index in the
 * data list, which indexOf finds from the bound object. The last row gets an extra bottom margin,
 * so the list ends with 106dp of empty space.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.account.entity.CountryAreaRes;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 选择国家区号Adapter
 */
public class SelectCountryAdapter extends BaseRecyAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object d) {
        CountryAreaRes item = (CountryAreaRes) d;
        SelectCountryViewHolder vh = (SelectCountryViewHolder) holder;
        vh.nameView.setText(item.getName());
        vh.nameView.setSelected(item.isSelect);
        ImageLoader.getInstance().displayImageWithOptions(item.getIcon(), vh.flagView, ImageOptions.defaultOptions);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The index is looked up at click time rather than captured at bind, so it
                    // reflects the data list as it is when tapped.
                    getOnItemClickListener().onItemClick(SelectCountryAdapter.this, v, getData().indexOf(d));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The margin is set on every bind, including the reset to 0, because a holder last bound
        // to the final row would otherwise keep its 106dp margin.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (getData().indexOf(d) == getListSize() - 1) {
            lp.bottomMargin = ViewUtil.dp2px(106f);
        } else {
            lp.bottomMargin = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_country, parent, false);
        return new SelectCountryViewHolder(view);
    }

    public class SelectCountryViewHolder extends RecyclerView.ViewHolder {

        public final ImageView flagView;
        public final TextView nameView;

        public SelectCountryViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.iv_country);
            nameView = itemView.findViewById(R.id.tv_country);
        }

    }

}
