/*
 * Cancel-button handler for the lottery dialog: it only dismisses, without calling the confirm
 * callback, then passes the clicked view to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class FirstRechargeLotteryDialogFragment$1 implements View.OnClickListener {
    public final FirstRechargeLotteryDialogFragment fragment;
    
    public FirstRechargeLotteryDialogFragment$1(FirstRechargeLotteryDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
