/*
 * Click handler for an activity invitation. When a listener exists, it forwards the invitation to
 * msgClickListener.onInviteClick along with the adapter's targetUid and the current user's avatar
 * from selfUser. It then records the click for auto-tracking.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$24 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int activityType;
    public final String description;
    public final V2TIMMessage message;
    public final int sourceId;
    public final String title;

    /**
     * The arguments map as follows: i2 is sourceId, i3 activityType, str title, str2 description.
     */
    public PrivateChatAdapter$24(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage, int i, int i2, int i3, String str, String str2) {
        this.adapter = privateChatAdapter;
        this.message = v2TIMMessage;
        this.sourceId = i2;
        this.activityType = i3;
        this.title = str;
        this.description = str2;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.msgClickListener != null) {
            // selfUser must be non-null whenever a listener is set, because its avatar is read
            // inside the call.
            this.adapter.msgClickListener.onInviteClick(this.message, this.adapter.targetUid, this.sourceId, this.activityType, this.adapter.selfUser.getAvatar(), this.title, this.description);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
