/*
 * Adapter for a list of plain strings. Each row inflates the questions reference layout and shows
 * the item text. Each row also gets a fresh listener that forwards taps on the whole row to the
 * adapter's item click listener.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;

public class QuestionsAdapter extends BaseRecyAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_questions_reference, parent, false));
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ViewHolder myHolder = (ViewHolder) holder;
        // Items must be Strings; any other type throws ClassCastException here.
        myHolder.text.setText((String) item);
        // A new listener replaces the previous one on every bind, because recycled rows are
        // rebound to other items.
        QuestionsAdapter$1 listener = new QuestionsAdapter$1(this, item);
        myHolder.itemView.setOnClickListener(listener);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.textview);
        }
    }
}
