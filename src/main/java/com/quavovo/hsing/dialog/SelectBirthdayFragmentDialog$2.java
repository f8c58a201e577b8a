/*
 * Month-wheel listener: it stores the picked month, rebuilds the day labels for the stored year
 * and that month, and pulls the stored day back to the month's last day when it no longer fits.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.util.ArrayList;

import unnamed.UiHelpersKt;

class SelectBirthdayFragmentDialog$2 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$2(SelectBirthdayFragmentDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onSelected(String month) {
        String TAG = ReportUtil.TAG;
        this.dialog.selectedMonth = month;
        int day = Integer.valueOf(Utility.getDaysInMonth(this.dialog.selectedYear + "-" + month));
        ArrayList day2 = new ArrayList();
        for(int i = 1; i < day + 1; ++i) {
            if (i < 10) {
                day2.add("0" + i);
            } else {
                day2.add(i + "");
            }
        }

        this.dialog.dayWheel.setItems(day2);
        // Parsing needs selectedDay to be numeric. For example, "31" with day 30 becomes "30", and
        // the wheel moves to index 29, the last entry just set.
        if (Integer.valueOf(this.dialog.selectedDay) > day) {
            this.dialog.selectedDay = UiHelpersKt.concatIntString(day, "");
            this.dialog.dayWheel.setSeletion(day - 1);
        }
    }
}
