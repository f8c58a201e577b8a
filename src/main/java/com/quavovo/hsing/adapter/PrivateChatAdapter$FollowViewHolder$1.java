/*
 * Click listener for the follow control in a private-chat row. It asks the follow helper singleton
 * to follow the adapter's target user, checks the clicked view's tag, and then reports the click
 * to the analytics auto-tracker.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;

class PrivateChatAdapter$FollowViewHolder$1 implements View.OnClickListener {

    public final PrivateChatAdapter.FollowViewHolder holder;

    public PrivateChatAdapter$FollowViewHolder$1(PrivateChatAdapter.FollowViewHolder followViewHolder) {
        this.holder = followViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // The uid is read from the adapter when the click happens, not when the listener is built,
        // so it follows whatever target the adapter holds at that moment.
        NewFocusFansUtil.getInstance().follow(this.holder.adapter.targetUid);
        if (v.getTag() != null && (v.getTag() instanceof Integer)) {
            switch (((Integer) v.getTag()).intValue()) {
                case 0: {
                    String appName = ReportUtil.appName;
                    break;
                }
                case 1: {
                    String appName = ReportUtil.appName;
                    break;
                }
                case 2: {
                    String appName = ReportUtil.appName;
                    break;
                }
            }
        }
        // Runs after the follow call whether or not the view carries an Integer tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
