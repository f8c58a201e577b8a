/*
 * Base for paged RecyclerView lists: it forwards the parent adapter's item clicks to an optional
 * sub-view listener as (view id, position), maps a load-more result to loadMoreComplete or
 * loadMoreEnd, and turns each bound holder's layout position into a data index for bindItem.
 */
package com.quavovo.hsing.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;

public abstract class BasicLoadMoreRecyclerAdapter<T> extends BaseRecyAdapter<T,  RecyclerView.ViewHolder> {


    /**
     * May stay null, in which case item clicks are ignored.
     */
    public IAdapterViewSubViewOnClickListener subViewClickListener;

    public BasicLoadMoreRecyclerAdapter() {
        setOnItemClickListener((adapter, view, position) -> {
            if (null != subViewClickListener) {
                subViewClickListener.onSubViewClick(view.getId(), position);
            }
        });
    }

    public final void finishLoadMore(boolean hasMore) {
        if (hasMore) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Layout position counts header rows, so with one header a holder at layout position 3
        // binds data index 2; the item argument itself is not passed on.
        bindItem(viewHolder,viewHolder.getLayoutPosition() - getHeaderLayoutCount());
    }

    /**
     * 为条目设置相关view
     *
     * @param view the item's view holder
     * @param position position minus the header count
     */
    public abstract void bindItem(RecyclerView.ViewHolder view, int position);


}
