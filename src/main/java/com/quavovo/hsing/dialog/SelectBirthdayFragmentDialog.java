/*
 * Shows a centered dialog with three wheels for year, month and day, starting at "2000-1-1".
 * onViewCreated builds the label lists, then gives each wheel its offset, items, start index and a
 * listener object. The listeners write the picks back into the public selected fields, and year or
 * month changes rebuild the day wheel. Both buttons only dismiss, and the picked date stays in the
 * fields.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectBirthdayFragmentDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView closeView;
    public TextView nextStepView;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    /**
     * Label lists: years "1970" to "2019", months "01" to "12", and the padded days of the
     * starting month. The year listener gives monthItems back to the month wheel.
     */
    public ArrayList yearItems, monthItems, dayItems;
    /**
     * These hold the current pick and are written by the wheel listeners. They start unpadded from
     * defaultBirthday, such as "1", and later picks arrive as wheel labels such as "02".
     */
    public String selectedYear;
    public String selectedMonth;
    public String selectedDay;
    public int yearIndex, monthIndex, dayIndex;
    public final String defaultBirthday = "2000-1-1";

    public interface DataSelectListenter {
        //empty interfaces
    }

    public SelectBirthdayFragmentDialog() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window prepared in onCreateDialog hosts the view.
        return View.inflate(getContext(), R.layout.dialog_select_birthday_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearWheel = (WheelView) view.findViewById(R.id.wheelview1);
        monthWheel = (WheelView) view.findViewById(R.id.wheelview2);
        dayWheel = (WheelView) view.findViewById(R.id.wheelview3);
        nextStepView = (TextView) view.findViewById(R.id.tv_next_step);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        nextStepView.setText(ArbChatApplication.getResString(R.string.confirm));
        nextStepView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        yearItems = new ArrayList();
        monthItems = new ArrayList();
        dayItems = new ArrayList();
        // Splitting "2000-1-1" on "-" gives "2000", "1" and "1". These must be set before the day
        // list below and before any listener runs, because the listeners parse them.
        selectedYear = defaultBirthday.split("-")[0];
        selectedMonth = defaultBirthday.split("-")[1];
        selectedDay = defaultBirthday.split("-")[2];
        // 初始化选择数据
        for (int i = 1970; i < 2020; i++) {
            // The bounds give 50 years, 1970 through 2019, and yearIndex below relies on index 0
            // being 1970.
            yearItems.add(i + "");
        }
        for (int i = 1; i < 12 + 1; i++) {
            if (i < 10) {
                // Months below 10 get a leading zero, giving "01" to "12", the same format used
                // for days.
                monthItems.add("0" + i);
            } else {
                monthItems.add(i + "");
            }
        }
        // The first day list takes its length from the default birthday's year and month.
        for (int i = 1; i < Integer.valueOf(Utility.getDaysInMonth(selectedYear + "-" + monthItems.get(Integer.valueOf(selectedMonth) - 1))) + 1; i++) {
            // monthItems.get(1 - 1) is "01", so the day count is asked for "2000-01". Day labels
            // are padded like months.
            if (i < 10) {
                dayItems.add("0" + i);
            } else {
                dayItems.add(i + "");
            }
        }
        // Each index is the value minus the list's first value: 2000 - 1970 = 30, and 1 - 1 = 0
        // for both month and day.
        yearIndex = Integer.valueOf(selectedYear) - 1970;
        monthIndex = Integer.valueOf(selectedMonth) - 1;
        dayIndex = Integer.valueOf(selectedDay) - 1;
        yearWheel.setOffset(1);
        yearWheel.setItems(yearItems);
        yearWheel.setSeletion(yearIndex);
        // Each listener receives this dialog so it can write its pick into the public fields. It
        // is attached only after the items and start index are set.
        yearWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$1(this));
        monthWheel.setOffset(1);
        monthWheel.setItems(monthItems);
        monthWheel.setSeletion(monthIndex);
        monthWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$2(this));
        dayWheel.setOffset(1);
        dayWheel.setItems(dayItems);
        dayWheel.setSeletion(dayIndex);
        dayWheel.setOnWheelViewListener(new SelectBirthdayFragmentDialog$3(this));
    }

    @Override
    public final void onClick(View v) {
        // The confirm and close views both come here and are treated alike. The dialog closes and
        // the click is reported to the analytics helper.
        dismiss();
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is reused, and only its window gravity is changed to center it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }
}
