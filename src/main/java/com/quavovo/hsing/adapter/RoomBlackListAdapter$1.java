/*
 * Click listener for a blacklist row's remove button. It calls the native room layer's blockade
 * with the user's uid and 0 as the second argument, then reports the click to analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.model.NewUserInfo;

class RoomBlackListAdapter$1 implements View.OnClickListener{
    public final NewUserInfo info;

    public RoomBlackListAdapter$1(NewUserInfo info) {
        super();
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        KRoomJNI.blockade(info.getUid(), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
