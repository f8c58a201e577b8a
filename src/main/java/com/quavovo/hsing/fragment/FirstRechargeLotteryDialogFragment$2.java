package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class FirstRechargeLotteryDialogFragment$2 implements View.OnClickListener {
    public final FirstRechargeLotteryDialogFragment fragment;
    
    public FirstRechargeLotteryDialogFragment$2(FirstRechargeLotteryDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    /**
     * Dismisses first, then calls onConfirm if callBack is set (it is null after the dialog is recreated).
     */
    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        if (this.fragment.callBack != null) {
            this.fragment.callBack.onConfirm();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
