/*
 * Year-wheel listener for the birthday dialog: it stores the picked year, hands the month wheel
 * the dialog's month list again, and rebuilds the day wheel from the stored year and month.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.util.ArrayList;

// 年 -> 月 -> 日

class SelectBirthdayFragmentDialog$1 extends WheelView.OnWheelViewListener {
    public final SelectBirthdayFragmentDialog dialog;

    public SelectBirthdayFragmentDialog$1(SelectBirthdayFragmentDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onSelected(String year) {
        String TAG = ReportUtil.TAG;
        this.dialog.selectedYear = year;
        this.dialog.monthWheel.setItems(this.dialog.monthItems);
        ArrayList day2 = new ArrayList();
        // Runs from 1 to the count Utility.getDaysInMonth gives for "year-month"; for 29 the
        // labels are "01" to "29", zero-padded below 10.
        for(int i = 1; i < Integer.valueOf(Utility.getDaysInMonth(this.dialog.selectedYear + "-" + this.dialog.selectedMonth)) + 1; ++i) {
            if (i < 10) {
                day2.add("0" + i);
            } else {
                day2.add(i + "");
            }
        }

        // selectedDay is clamped to the last day of the rebuilt month.
        if (this.dialog.selectedDay != null && Integer.valueOf(this.dialog.selectedDay) > day2.size()) {
            // For example, a stored "31" against a 30-entry list becomes "30", the label at index
            // 29.
            this.dialog.selectedDay = (String) day2.get(day2.size() - 1);
        }
        this.dialog.dayWheel.setItems(day2);
    }
}
