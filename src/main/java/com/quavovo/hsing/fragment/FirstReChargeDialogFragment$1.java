/*
 * Close-button handler for the first-recharge dialog: it dismisses the dialog, then passes the
 * clicked view to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class FirstReChargeDialogFragment$1 implements View.OnClickListener {
    public final FirstReChargeDialogFragment fragment;
    
    public FirstReChargeDialogFragment$1(FirstReChargeDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
