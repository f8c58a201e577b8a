/*
 * Handles a tap on a user rank avatar by opening UserSpaceActivity for that row's uid, passed as
 * the key_uid extra and started from the adapter's context. The click is then reported to Sensors
 * Data auto-tracking.
 */
package com.telletor.kroom.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.RoomUserRankInfo;

class RankInUserAdapter$2 implements View.OnClickListener {
    public final RankInUserAdapter adapter;
    public final RoomUserRankInfo data;

    public RankInUserAdapter$2(RankInUserAdapter adapter, RoomUserRankInfo data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(RankInUserAdapter.getIntentContext(adapter), UserSpaceActivity.class);
        intent.putExtra("key_uid", data.getUid());
        RankInUserAdapter.getStartContext(adapter).startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
