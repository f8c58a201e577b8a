/*
 * Handles the recharge button. If confirmListener is set, it receives the dialog and replaces the
 * built-in navigation. Otherwise useAltActivity, set by showDialog, chooses
 * ActivityUtil.openBottomWeb over openWallet. In every branch the dialog is then dismissed and the
 * click is passed to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;

class FirstReChargeDialogFragment$4 implements View.OnClickListener {
    public final FirstReChargeDialogFragment fragment;
    
    public FirstReChargeDialogFragment$4(FirstReChargeDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.fragment.confirmListener != null) {
            this.fragment.confirmListener.click(this.fragment.getDialog());
            
        } else {
            if (this.fragment.useAltActivity) {
                ActivityUtil.openBottomWeb(this.fragment.getActivity());
                
            } else {
                ActivityUtil.openWallet(this.fragment.getActivity());
            }
        }
        
        this.fragment.dismiss();
        String reportTag = ReportUtil.TAG;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
