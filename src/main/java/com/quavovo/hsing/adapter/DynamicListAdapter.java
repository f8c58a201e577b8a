package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.model.DynamicItem;

/**
 * The moment lists (recommended, followed, a topic's newest): one DynamicItemView a moment. A tap
 * on a row's more button goes to the listener's onItemClick with that button; the rows like and
 * open moments themselves.
 */
public class DynamicListAdapter extends BaseRecyAdapter<DynamicItem, BaseViewHolder> implements DynamicItemView.OnControlLisent {

    public interface OnControlLisent {
        void onItemClick(View view, DynamicItem item);

        void onLikeClick(int likeStatus, TextView likesView, DynamicItem item);
    }

    public final OnControlLisent controlListener;
    /** The list's kind as the fragments name it (111, 222, 0). */
    public final int dynamicType;

    public DynamicListAdapter(OnControlLisent controlListener, int dynamicType) {
        this.controlListener = controlListener;
        this.dynamicType = dynamicType;
    }

    @Override
    public final void onControl(View view, DynamicItem item) {
        if (controlListener != null) {
            controlListener.onItemClick(view, item);
        }
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.item_sound_list);
        DynamicItemView itemView = holder.findView(R.id.dynamicItem);
        itemView.setOnControlLisent(this);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, DynamicItem item) {
        DynamicItemView itemView = holder.findView(R.id.dynamicItem);
        itemView.bind(item);
    }
}
