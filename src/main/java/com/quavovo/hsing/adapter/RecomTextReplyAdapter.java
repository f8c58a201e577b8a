/*
 * Load-more adapter for suggested reply texts. Each row shows an item's text, and a tap on that
 * text forwards the bound position to the item click listener.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.model.MatchHellowTextItem;

public class RecomTextReplyAdapter extends BasicLoadMoreRecyclerAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recom_text_reply, parent, false));
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int i) {
        ViewHolder myHolder = (ViewHolder) holder;
        // getItem(i) must return a MatchHellowTextItem, otherwise the cast throws.
        myHolder.text.setText(((MatchHellowTextItem) getItem(i)).getTxt());
        RecomTextReplyAdapter$1 listener = new RecomTextReplyAdapter$1(this, i);
        // The listener is set on the text view rather than the whole row, so only taps on the text
        // are forwarded.
        myHolder.text.setOnClickListener(listener);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);
        }
    }
}
