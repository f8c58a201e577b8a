/*
 * Requests a random topic when the random view is tapped. It shows a loading dialog and builds GET
 * parameters from the action name, the game type and little game type read in onCreate, and the
 * user's token. It sends them to the index URL with a RoomTopicsModifyActivity$2 listener that
 * fills the edit field.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

class RoomTopicsModifyActivity$3 implements View.OnClickListener {
    public final RoomTopicsModifyActivity activity;

    public RoomTopicsModifyActivity$3(RoomTopicsModifyActivity roomTopicsModifyActivity) {
        this.activity = roomTopicsModifyActivity;
    }

    @Override
    public void onClick(View view) {
        RcProgressDialog.showLoading(ArbChatApplication.instance);
        HashMap params = new HashMap();
        // The action name is sent both as a parameter and as the request's action argument.
        params.put("action", "room.getTopicRandom");
        params.put("game_type", Integer.valueOf(this.activity.gameType));
        params.put("little_game_type", Integer.valueOf(this.activity.littleGameType));
        params.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.getTopicRandom", HttpsUtils.HttpMethod.GET, params, new RoomTopicsModifyActivity$2(this.activity), 0, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
