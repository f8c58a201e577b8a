/*
 * Shows guess-question entries as rows inflated from kroom_draw_recy_item_words, setting only the
 * title text from each item's name. It keeps no selection or click state, and holders need no
 * setup beyond inflation.
 */
package com.telletor.kroom.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.entity.GuessQuestionInfo;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class DrawWordsAdapter extends BaseRecyAdapter<GuessQuestionInfo, BaseViewHolder> {
    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, GuessQuestionInfo item) {
        holder.setText(R.id.tvTitle, item.name);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_words);
    }
}
