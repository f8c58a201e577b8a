/*
 * Click handler for the photo dialog's select button. It opens the image selector on the dialog's
 * activity with request code 13765 and a fixed crop ratio, dismisses the dialog, and then reports
 * the click to the tracking helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;

class BasicPhotoDialogFrgament$1 implements View.OnClickListener {
    public final BasicPhotoDialogFrgament fragment;

    public BasicPhotoDialogFrgament$1(final BasicPhotoDialogFrgament fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final BasicPhotoDialogFrgament dialog = fragment;
        // 4:3 crop ratio
        PhotoUtil.openImageSelectorWithRatio(1.3333334f, 13765, dialog.getActivity());
        dialog.dismiss();
        String reportKey = ReportUtil.reportKey;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
