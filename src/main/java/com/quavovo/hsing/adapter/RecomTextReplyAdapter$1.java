/*
 * Click listener for a recommended reply row. It passes the position captured at bind time to the
 * adapter's item click listener, if one is set, then reports the click to analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.base.ui.adapter.BaseRecyAdapter;

class RecomTextReplyAdapter$1 implements View.OnClickListener {
    
    public final RecomTextReplyAdapter adapter;
    public final int position;

    public RecomTextReplyAdapter$1(RecomTextReplyAdapter recomTextReplyAdapter, int i) {
        adapter = recomTextReplyAdapter;
        position = i;
    }

    @Override
    public final void onClick(View v) {
        BaseRecyAdapter adapter = this.adapter;
        if (adapter.getOnItemClickListener() != null) {
            // The position is the one fixed at binding and is not looked up again, so it only
            // matches the item while the row has not been moved without a rebind.
            adapter.getOnItemClickListener().onItemClick(adapter, v, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
