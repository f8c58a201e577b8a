/*
 * Lists candidate background-music tracks, each with a check toggle and a formatted duration, and
 * tracks the ticked ones in checkedItems. excludedItems holds tracks to hide. excludeItems strips
 * them from the current rows and from the filter's pre-filter snapshot. replaceData strips them
 * from incoming data, clears all checks and drops the snapshot. getCheckedItems hands out a copy
 * of the checks minus the exclusions, so callers never see excluded tracks even if they were
 * ticked earlier.
 */
package com.telletor.kroom.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 歌单选中列表
 */
public class BgmAddAdatper extends BaseRecyAdapter<BgmMusicInfo, BaseViewHolder> {
    /**
     * Membership in this list and in checkedItems is tested with contains/removeAll, so it follows
     * BgmMusicInfo equality rather than identity.
     */
    public final ArrayList<BgmMusicInfo> excludedItems = new ArrayList<>();
    public final ArrayList<BgmMusicInfo> checkedItems = new ArrayList<>();
    public final BgmFilter filter = new BgmFilter(this);

    public final BgmFilter getFilter() {
        return filter;
    }

    public final void checkAll(boolean checked) {
        if (checked) {
            // Adds every row currently in mData that is not already checked. The copy is taken
            // before adding.
            for (BgmMusicInfo item : new ArrayList<>(mData)) {
                if (!checkedItems.contains(item)) {
                    checkedItems.add(item);
                }
            }
        } else {
            checkedItems.clear();
        }
        // A full refresh is needed because any row's checked state may have changed.
        notifyDataSetChanged();
    }

    public final List<BgmMusicInfo> getCheckedItems() {
        ArrayList<BgmMusicInfo> items = new ArrayList<>(checkedItems);
        // Working on a copy keeps checkedItems itself intact. A track that was ticked and later
        // excluded is simply left out of the result.
        items.removeAll(excludedItems);
        return items;
    }

    /**
     * 筛选播放列表中已存在的元素
     */
    public final void excludeItems(ArrayList<BgmMusicInfo> excludedItems) {
        // Replaces rather than merges, so a second call forgets the tracks excluded by the first.
        this.excludedItems.clear();
        this.excludedItems.addAll(excludedItems);

        mData.removeAll(excludedItems);
        // originalValues stays null until the filter has run. Once it has run, the unfiltered
        // snapshot must lose the excluded tracks too, not only the visible rows.
        if (filter.originalValues != null) {
            filter.originalValues.removeAll(excludedItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, BgmMusicInfo item) {
        holder.setText(R.id.checkView, item.name);
        // Selected state comes from checkedItems on every bind, so recycled rows never keep a
        // stale tick.
        holder.setSelected(R.id.checkView, checkedItems.contains(item));
        holder.setText(R.id.tvTime, DateUtil.formatDuration(item.duration));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_bgm_add);

        TextView checkView = (TextView) holder.findView(R.id.checkView);
        checkView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kroom_selecotr_bgm_check, 0, 0, 0);
        holder.setOnClickListener(R.id.checkView, v -> {
            // Subtracting the header count turns the adapter position into an index into the data
            // list.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            BgmMusicInfo item = getItem(position);
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            } else {
                checkedItems.add(item);
            }
            // Only this row is updated in place; the adapter is not notified.
            holder.setSelected(R.id.checkView, checkedItems.contains(item));
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(this, v, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return holder;
    }

    @Override
    public final void replaceData(Collection<? extends BgmMusicInfo> data) {
        // The caller's collection itself is modified: excluded tracks are removed from it before
        // it becomes the new data.
        data.removeAll(excludedItems);
        checkedItems.clear();
        // The old snapshot describes the previous data, so it is dropped. The filter will build a
        // fresh one the next time it runs.
        filter.originalValues = null;
        super.replaceData(data);
    }
}
