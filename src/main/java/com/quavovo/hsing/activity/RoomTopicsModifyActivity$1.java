/*
 * Handles a tap on the save action. It checks the activity's trimmed length against the edit
 * limits. It then closes the screen if nothing changed, warns when offline, or shows a saving
 * dialog and passes the trimmed text to the save listener. The save result arrives later through
 * the activity's onEvent.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

class RoomTopicsModifyActivity$1 implements View.OnClickListener {
    public final RoomTopicsModifyActivity activity;

    public RoomTopicsModifyActivity$1(RoomTopicsModifyActivity roomTopicsModifyActivity) {
        this.activity = roomTopicsModifyActivity;
    }

    @Override
    public void onClick(View view) {
        int length = this.activity.textLength;
        EditParam editParam = this.activity.editParam;

        // Only lengths from mMinByteLength to mMaxLength inclusive pass; with limits 2 and 30, a
        // length of 1 or 31 shows the illegal-count toast.
        if (length <= editParam.mMaxLength && !(length < editParam.mMinByteLength)) {
            String trimmedText = this.activity.editText.getText().toString().trim();
            // The text is trimmed before comparing, so an edit that only adds leading or trailing
            // spaces counts as unchanged.
            if (this.activity.editParam.mContent.equals(trimmedText)) {
                this.activity.finish();
            } else if (!NetUtil.isNetworkConnected()) {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                // The click is tracked here because the early return skips the tracking call at
                // the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                RcProgressDialog.showWithMessage(this.activity, ArbChatApplication.getResString(R.string.saving), false);
                this.activity.editParam.mOnSaveListener.onSave(trimmedText);
            }
        } else {
            RCToast.showMessageRes(this.activity.getApplicationContext(), R.string.char_number_illegal);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
