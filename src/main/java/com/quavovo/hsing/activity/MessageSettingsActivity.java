/*
 * Lets the user switch message notification sound and vibration on or off. Each switch is a
 * TextView whose selected state mirrors a boolean in LoginedSPUtil, "remind_sound" or
 * "remind_vibrate", with true as the default; a click flips the view and saves the new value. The
 * activity also listens for event 4102 to dismiss its waitDialog, and drops that subscription and
 * the dialog in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.LoadingDialog;

public class MessageSettingsActivity extends BasicUmengReportActivity implements View.OnClickListener, EventBus.EventSubscriber {
    public LoadingDialog waitDialog;
    public LoginedSPUtil spUtil;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.msg_notify, navigationListener);
        EventBus.getInstance().subscribe(this, 4102);
        spUtil = LoginedSPUtil.getInstance();
        waitDialog = new LoadingDialog(this);

        TextView settingSound = findViewById(R.id.activity_setting_msg_notify_sound_layout);
        settingSound.setText(ArbChatApplication.getResString(R.string.msg_notify_sound));
        // A value never saved reads as true, so both options start on.
        settingSound.setSelected(spUtil.getBoolean("remind_sound", true));
        settingSound.setOnClickListener(this);
        TextView settingVibrate = findViewById(R.id.activity_setting_msg_notify_vibrate_layout);
        settingVibrate.setText(ArbChatApplication.getResString(R.string.msg_notify_vibrate));
        settingVibrate.setSelected(spUtil.getBoolean("remind_vibrate", true));
        settingVibrate.setOnClickListener(this);

        // The tip row only gets its text and has no click listener, so clicks on it do nothing
        // here.
        TextView settingNotifyTip = findViewById(R.id.activity_setting_msg_notify_tip_layout);
        settingNotifyTip.setText(ArbChatApplication.getResString(R.string.msg_notify_tip));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unsubscribing comes before waitDialog is cleared, since onEvent dismisses the dialog
        // without a null check.
        EventBus.getInstance().unsubscribe(this);
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (isFinishing()) {
            String appName = ReportUtil.appName;
        }
    }

    @Override
    public final void pauseReport() {
    }

    @Override
    public final void resumeReport() {
        String appName = ReportUtil.appName;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_msg_notify_sound_layout: {
                String appName = ReportUtil.appName;
                // The new value is the inverse of what the view shows, and it is saved before the
                // view is updated; a selected view saves false and becomes unselected.
                boolean isSelect = !v.isSelected();
                spUtil.saveBoolean("remind_sound", isSelect);
                v.setSelected(isSelect);
                break;
            }
            case R.id.activity_setting_msg_notify_vibrate_layout: {
                String appName = ReportUtil.appName;
                boolean isSelect = !v.isSelected();
                spUtil.saveBoolean("remind_vibrate", isSelect);
                v.setSelected(isSelect);
                break;
            }
        }
        // Runs for every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            // Only type 4102 is handled; other events are ignored.
            case 4102:
                waitDialog.dismiss();
                break;
        }
    }
}
