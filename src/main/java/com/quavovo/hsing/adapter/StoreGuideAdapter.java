package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.StoreGuide;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * Lists StoreGuide entries, each shown as a background image with a text on top. A tap reports the
 * entry's index to the item-click listener inherited from BaseRecyAdapter, then records the tap
 * for analytics. The last entry gets a 60dp bottom margin so it stands clear of the list's end.
 */
public class StoreGuideAdapter extends BaseRecyAdapter<StoreGuide, RecyclerView.ViewHolder> {
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, StoreGuide data) {
        StoreGuideViewHolder guideHolder = (StoreGuideViewHolder) holder;
        guideHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getOnItemClickListener()) {
                    // The index is looked up with indexOf when the tap happens, not at bind time,
                    // so it follows later list changes; equal entries report the first match, and
                    // an entry already removed reports -1.
                    getOnItemClickListener().onItemClick(StoreGuideAdapter.this, v, getData().indexOf(data));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        int iconResId = data.iconResId;
        guideHolder.layout.setBackgroundResource(iconResId);

        String text = data.text;
        guideHolder.text.setText(text);

        // Extra bottom space below the last item
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideHolder.layout.getLayoutParams();
        // For example, with 5 entries only the one at index 4 matches 5 - 1 and gets the 60dp
        // margin.
        if (getData().indexOf(data) == getListSize() - 1) {
            lp.bottomMargin = ViewUtil.dp2px(60);
        } else {
            // Reset explicitly because a recycled holder may still carry the last row's margin.
            lp.bottomMargin = 0;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new StoreGuideViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_guide, parent, false));
    }


    public class StoreGuideViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final TextView text;

        public StoreGuideViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rl);
            text = itemView.findViewById(R.id.tv_text);
        }
    }
}
