/*
 * Offers two actions for the room counter in a bottom dialog. Each action closes the dialog and
 * then sends KRoomJNI.setRoomCharmConfig a mode code with an empty string: 0 for turning the
 * counter off and 1 for resetting it.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;

public class CalulatorSettingFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    public TextView resetText;

    public TextView offText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and labelled inside onCreateView, so both texts and click listeners are
        // in place before the dialog is shown.
        final View view = inflater.inflate(R.layout.kroom_fragment_counter_set, container, false);
        resetText = view.findViewById(R.id.tvReset);
        offText = view.findViewById(R.id.tvOff);

        resetText.setText(ArbChatApplication.getResString(R.string.reset_counter));
        resetText.setOnClickListener(this);

        offText.setText(ArbChatApplication.getResString(R.string.off_counter));
        offText.setOnClickListener(this);
        return view;
    }

    /**
     * Returns true unconditionally, unlike the instanceof check used elsewhere.
     */
    public boolean isNotTopicFragment() {
        return true;
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // The dialog is dismissed with state loss allowed before the native call, so a click after
        // the state has been saved still closes it. Clicks on any other view only reach the
        // analytics call.
        if (vid == R.id.tvOff) {
            this.dismissAllowingStateLoss();
            KRoomJNI.setRoomCharmConfig(0, "");
        } else if (vid == R.id.tvReset) {
            this.dismissAllowingStateLoss();
            KRoomJNI.setRoomCharmConfig(1, "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
