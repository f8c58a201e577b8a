/*
 * Adapter for BottleCardItem rows with one view type, 0. Binding reads each item's song and singer
 * names and joins them into one label.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.model.BottleCardItem;

public class SearchMatchAdapter extends BasicLoadMoreRecyclerAdapter<BottleCardItem> {

    public final class AccompanyViewHolder extends RecyclerView.ViewHolder {
        protected AccompanyViewHolder() {
            super(null);
        }
    }

    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final int onGetItemViewType(int position) {
        return 0;
    }

    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override // com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only type-0 rows are bound; any other type returns here.
        if (getItemViewType(position) != 0) {
            return;
        }
        AccompanyViewHolder hh = (AccompanyViewHolder) holder;
        BottleCardItem item = getItem(position);
        // For song "A" and singer "B", the label reads "A 一 B".
        StringBuilder singerInfo = new StringBuilder();
        singerInfo.append(item.songName);
        singerInfo.append(" 一 ");
        singerInfo.append(item.singerName);
        throw null;
    }
}
