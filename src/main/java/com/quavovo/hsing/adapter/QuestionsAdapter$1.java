/*
 * Row click listener for the questions list. It forwards the click, with the item's current
 * position, to the adapter's item click listener if one is set, then reports the click to
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.base.ui.adapter.BaseRecyAdapter;

class QuestionsAdapter$1 implements View.OnClickListener {
    
    public final QuestionsAdapter adapter;
    public final Object item;

    public QuestionsAdapter$1(QuestionsAdapter questionsAdapter, Object item) {
        adapter = questionsAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        BaseRecyAdapter adapter = this.adapter;
        if (adapter.getOnItemClickListener() != null) {
            // The position comes from indexOf at click time, so it reflects list changes since
            // binding. It is -1 if the item is no longer in the list, and the first match if equal
            // items repeat.
            adapter.getOnItemClickListener().onItemClick(adapter, v, adapter.getData().indexOf(item));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
