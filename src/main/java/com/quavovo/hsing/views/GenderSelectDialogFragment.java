/*
 * Dialog that asks the user to pick one of two genders and then confirm. onViewCreated wires the
 * boy and girl rows, the close icon and the submit button to this fragment's onClick, keeps submit
 * disabled until a choice is made, and logs a display event. Picking a row marks its text, icon
 * and container selected, clears the other row, reports the choice through the optional CallBack
 * and enables submit; submit calls onConfirm and logs a click event. Without a callback,
 * selections still update the screen but nothing is reported.
 */
package com.quavovo.hsing.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.SensorsReport;

import unnamed.ComposeUtilsKt;

/**
 * @Description: 选择性别
 */
public class GenderSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    public LinearLayout boyLayout;
    public ImageView boyIcon;
    public TextView boyText;
    public LinearLayout girlLayout;
    public ImageView girlIcon;
    public TextView girlText;
    public TextView submitButton;
    /**
     * Assigned by the host; every use is null-checked, so leaving it unset only drops the
     * notifications.
     */
    public CallBack callBack;


    @Override
    public void onClick(View v) {
        // Dispatch is by view id; a click from any other id does nothing here but is still
        // reported to analytics below.
        switch (v.getId()) {
            case R.id.ll_boy:
                boyText.setSelected(true);
                boyIcon.setSelected(true);
                boyLayout.setSelected(true);
                girlText.setSelected(false);
                girlIcon.setSelected(false);
                girlLayout.setSelected(false);
                if (callBack != null) {
                    // Boy is reported as 0 and girl as 1; switching rows reports again, so the
                    // host sees every change, not just the last one.
                    callBack.onGenderSelected(0);
                }
                // Once enabled, submit stays enabled for the rest of the dialog, since no branch
                // disables it again.
                submitButton.setEnabled(true);
                break;
            case R.id.ll_girl:
                boyText.setSelected(false);
                boyIcon.setSelected(false);
                boyLayout.setSelected(false);
                girlText.setSelected(true);
                girlIcon.setSelected(true);
                girlLayout.setSelected(true);
                if (callBack != null) {
                    callBack.onGenderSelected(1);
                }
                submitButton.setEnabled(true);
                break;
            // Submit does not dismiss the dialog itself; it only calls onConfirm and logs the
            // sexChoice click event.
            case R.id.tv_login:
                if (callBack != null) {
                    callBack.onConfirm();
                }
                new SensorsReport.Builder("app_sexChoice_click").build().track2();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
        // Runs after every branch, including close, so each handled click is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_gender_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout root = view.findViewById(R.id.cl_gender);
        TextView textView = view.findViewById(R.id.tv_gender);
        LinearLayout title = (LinearLayout) ComposeUtilsKt.setTextAndFindView(R.string.gender, textView, view, R.id.ll_gender);
        boyLayout = view.findViewById(R.id.ll_boy);
        boyLayout.setOnClickListener(this);
        boyText = view.findViewById(R.id.tv_gender_boy);
        // The icon is obtained through the helper given the boy label and the man string; the girl
        // row below follows the same pattern.
        boyIcon = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.man, boyText, view, R.id.iv_gender_boy);
        girlLayout = view.findViewById(R.id.ll_girl);
        girlLayout.setOnClickListener(this);
        girlText = view.findViewById(R.id.tv_gender_girl);
        girlIcon = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.woman, girlText, view, R.id.iv_gender_girl);
        ImageView close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        submitButton = view.findViewById(R.id.tv_login);
        submitButton.setOnClickListener(this);
        submitButton.setText(ArbChatApplication.getResString(R.string.submit));
        // Starting disabled means onConfirm cannot fire before one of the two rows has been
        // picked.
        submitButton.setEnabled(false);
        new SensorsReport.Builder("app_sexChoice_display").build().track2();
    }


    /**
     * onGenderSelected receives 0 or 1 each time a row is tapped; onConfirm is called when submit
     * is tapped.
     */
    public interface CallBack {
        void onGenderSelected(int gender);

        void onConfirm();
    }
}
