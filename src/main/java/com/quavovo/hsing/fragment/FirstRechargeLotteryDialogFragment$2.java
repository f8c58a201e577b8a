package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class FirstRechargeLotteryDialogFragment$2 implements View.OnClickListener {
    public final FirstRechargeLotteryDialogFragment fragment;
    
    public FirstRechargeLotteryDialogFragment$2(FirstRechargeLotteryDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    /**
     * Dismisses first, then calls onConfirm. callBack must be non-null, or this click throws.
     */
    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        this.fragment.callBack.onConfirm();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
