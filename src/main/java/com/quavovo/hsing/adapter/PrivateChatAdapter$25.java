/*
 * Click handler that opens the CP nest only when the chat partner is the current user's CP. It
 * compares the signed-in user's cp_info.cp_uid with the adapter's targetUid. On a match it starts
 * CPNestActivity for the app's own uid and tracks an app_couple_homepage event. Otherwise it shows
 * the not_cp_again toast. The click is always passed to Sensors auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.views.RCToast;

class PrivateChatAdapter$25 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;

    public PrivateChatAdapter$25(PrivateChatAdapter privateChatAdapter) {
        this.adapter = privateChatAdapter;
    }

    @Override
    public void onClick(View view) {
        // The CP info is fetched fresh on each click, so a CP change after binding is reflected
        // here.
        NewUserInfo.CpInfo cpInfo = NewUserInfoUtil.getInstance().getUserInfo().cp_info;
        // Only open the CP nest when the chat partner is the current user's CP
        if (cpInfo != null && cpInfo.cp_uid == this.adapter.targetUid) {
            // The nest opened is keyed by the current app uid rather than by targetUid.
            CPNestActivity.Companion.start(this.adapter.context, ArbChatApplication.instance.getUid());
            SensorsReport.Builder builder = new SensorsReport.Builder("app_couple_homepage");
            builder.put("homepage_entrance", "\u7ec4\u6210CP\u79c1\u804a\u6d88\u606f");
            builder.build().track2();
        } else {
            RCToast.showToast(this.adapter.context, null, null, ArbChatApplication.getResString(R.string.not_cp_again));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
