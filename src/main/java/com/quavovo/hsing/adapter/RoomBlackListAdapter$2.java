/*
 * Row click listener for the room blacklist that opens the user space screen for the listed user.
 * It passes the uid as an int extra under key_uid and launches through
 * ActivityUtil.startActivitySafely with the adapter's context.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;

class RoomBlackListAdapter$2 implements View.OnClickListener {
    public final NewUserInfo info;
    public final RoomBlackListAdapter adapter;

    public RoomBlackListAdapter$2(RoomBlackListAdapter adapter, NewUserInfo info) {
        super();
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, UserSpaceActivity.class);
        // info.uid is a String parsed here. A non-numeric or out-of-range value throws
        // NumberFormatException before any launch happens.
        intent.putExtra("key_uid", Integer.parseInt(info.uid));
        ActivityUtil.startActivitySafely(adapter.context, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
