/*
 * Pre-selects the picker's wheels from a year-month-day string and reports the chosen date back
 * through a callback.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.dialog.SelectBirthdayFragmentDialog;

/**
 * The birthday picker that starts at a given birthday ("1996-1-1") and hands the picked one, in the
 * same form, to callBack, which closes the dialog.
 */
public class EditBirthdayDialogFragment extends SelectBirthdayFragmentDialog {
    public String birthday;
    public EditBirthdayCallBack callBack;

    public interface EditBirthdayCallBack {
        void onBirthdayConfirmed(String birthday);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] parts = birthday == null ? new String[0] : birthday.split("-");
        try {
            if (parts.length == 3) {
                // Wheel indexes count from the first entry: "1996-1-1" gives year index 26 (1996 -
                // 1970), month 0 and day 0.
                yearWheel.setSeletion(Integer.parseInt(parts[0]) - 1970);
                monthWheel.setSeletion(Integer.parseInt(parts[1]) - 1);
                dayWheel.setSeletion(Integer.parseInt(parts[2]) - 1);
                // These are set only after all three wheels took their indexes; a missing or
                // non-numeric part leaves them as the superclass set them.
                selectedYear = parts[0];
                selectedMonth = parts[1];
                selectedDay = parts[2];
            }
        } catch (NumberFormatException ignored) {
        }
        nextStepView.setOnClickListener(v -> {
            // With a callback the dialog stays open for it to close; only without one does this
            // tap dismiss it.
            if (callBack != null) {
                callBack.onBirthdayConfirmed(selectedYear + "-" + selectedMonth + "-" + selectedDay);
            } else {
                dismiss();
            }
        });
    }
}
