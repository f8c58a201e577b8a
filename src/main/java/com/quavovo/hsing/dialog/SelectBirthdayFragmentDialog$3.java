/*
 * Day-wheel listener that only records the picked day string on the dialog, where the year and
 * month listeners read it when they clamp.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.WheelView;

class SelectBirthdayFragmentDialog$3 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$3(SelectBirthdayFragmentDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onSelected(String day) {
        String TAG = ReportUtil.TAG;
        this.dialog.selectedDay = day;
    }
}
