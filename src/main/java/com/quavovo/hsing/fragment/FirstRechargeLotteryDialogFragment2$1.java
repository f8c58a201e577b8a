/*
 * Confirm handler for the one-button lottery dialog: it calls callBack.onConfirm without
 * dismissing the dialog, then records the click through the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class FirstRechargeLotteryDialogFragment2$1 implements View.OnClickListener {
    public final FirstRechargeLotteryDialogFragment2 fragment;
    
    public FirstRechargeLotteryDialogFragment2$1(FirstRechargeLotteryDialogFragment2 fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        this.fragment.callBack.onConfirm();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
