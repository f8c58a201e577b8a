/*
 * Lists DynamicItem entries, each drawn by a DynamicItemView inside an item_sound_list row. The
 * adapter registers itself as every view's control listener when the holder is created, binds
 * items by passing them to the view's bind, and forwards control callbacks to clickListener when
 * one is set.
 */
package com.telletor.dynamic.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicAdapter extends BaseRecyAdapter<DynamicItem, BaseViewHolder> implements DynamicItemView.OnControlLisent {

    public final Activity activity;
    public DynamicAdapter.ClickListener clickListener;

    public DynamicAdapter(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    @Override
    public final void onControl(View v, DynamicItem data) {
        // The listener is read into a local before the null check. With no listener set, control
        // events are dropped.
        DynamicAdapter.ClickListener listener = clickListener;
        if (null != listener) {
            listener.onItemControl(v, data);
        }
    }

    public interface ClickListener {
        void onItemControl(View v, DynamicItem data);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.item_sound_list);
        DynamicItemView dynamicItemView = holder.findView(R.id.dynamicItem);
        // Registered once per holder, so rebinding the row never adds another listener.
        dynamicItemView.setOnControlLisent(this);
        return holder;
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        DynamicItem item = (DynamicItem) data;
        DynamicItemView dynamicItemView = ((BaseViewHolder) holder).findView(R.id.dynamicItem);
        // The view draws the whole item from the data it receives here.
        dynamicItemView.bind(item);
    }

}
