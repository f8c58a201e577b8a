/*
 * Save button click handler for ModifyActivity's action view: it checks the trimmed length against
 * the edit bounds and closes the screen when the text is unchanged. Otherwise it shows a saving
 * dialog and hands the new text to the save listener, whose result later arrives through
 * ModifyActivity.onEvent.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

class ModifyActivity$1 implements View.OnClickListener {
    public final ModifyActivity activity;

    public ModifyActivity$1(ModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // textLength is the trimmed count that updateCounter keeps current, so this check reuses
        // it instead of measuring the field again.
        if (activity.textLength > activity.editParam.mMaxLength || activity.textLength < activity.editParam.mMinByteLength) {
            RCToast.showMessageRes(activity.getApplicationContext(), R.string.char_number_illegal);
        } else {
            String newContent = activity.editText.getText().toString().trim();
            if (activity.editParam.mContent.equals(newContent)) {
                activity.finish();
            } else {
                if (!NetUtil.isNetworkConnected()) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                    // The click is still tracked on this early return, as it is on the normal path
                    // below.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                RcProgressDialog.showProgress(activity, ArbChatApplication.getResString(R.string.saving), false);
                activity.editParam.mOnSaveListener.onSave(newContent);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
