/*
 * Shows a topic tag for each bound TpinfoBean: the topic name with the dynamic_pic_topic icon at
 * its start. Tapping the tag opens TopicsDetailsActivity for that topic's id. The code matches
 * DynamicListTopicAdapter except for the icon drawable.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.TopicsDetailsActivity;
import com.quavovo.hsing.model.DynamicItem;

public class DynamicBigPicTopicAdapter extends BaseRecyAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pic_topic, parent, false);
        return new DynamicListTopicViewHolder(itemView);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        DynamicListTopicViewHolder viewHolder = (DynamicListTopicViewHolder) holder;
        // Bound items must be DynamicItem.TpinfoBean, or this cast throws.
        final DynamicItem.TpinfoBean bean = (DynamicItem.TpinfoBean) item;
        viewHolder.topic.setText(bean.getName());
        // The relative variant puts the icon on the start side, which is the right side in
        // right-to-left layouts. Intrinsic bounds mean no size has to be set by hand.
        viewHolder.topic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.dynamic_pic_topic, 0, 0, 0);
        // The listener is replaced on each bind, so a reused view opens the topic it currently
        // shows.
        viewHolder.topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicsDetailsActivity.start(mContext, bean.getId());
            }
        });
    }

    public class DynamicListTopicViewHolder extends RecyclerView.ViewHolder {

        public final TextView topic;

        public DynamicListTopicViewHolder(View itemView) {
            super(itemView);
            topic = (TextView) itemView.findViewById(R.id.tv_topic);
        }
    }
}
