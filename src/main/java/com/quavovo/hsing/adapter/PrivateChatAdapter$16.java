/*
 * Reject-button handler for recruit messages, mirroring the agree handler but sending response 0.
 * Action 1840 calls sendInviteJoinGuildResponse with targetId and sourceId directly, with no
 * confirm dialog. Action 1830 calls sendInviteGuildResponse, and every other action calls
 * sendInviteUserResponse. Each call gets the message, the uid and the RecruitViewHolder's agree
 * and reject buttons.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;

class PrivateChatAdapter$16 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final V2TIMMessage message;
    public final int sourceId;
    public final int targetId;
    public final int uid;

    /**
     * The arguments map as follows: i is action, i2 targetId, i3 sourceId, i4 uid.
     */
    public PrivateChatAdapter$16(PrivateChatAdapter privateChatAdapter, int i, V2TIMMessage v2TIMMessage, int i2, int i3, int i4, RecyclerView.ViewHolder viewHolder) {
        this.adapter = privateChatAdapter;
        this.action = i;
        this.message = v2TIMMessage;
        this.targetId = i2;
        this.sourceId = i3;
        this.uid = i4;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.action == 1840) {
            PrivateChatAdapter.sendInviteJoinGuildResponse(this.adapter, this.message, this.targetId, this.sourceId, 0, this.uid, ((PrivateChatAdapter.RecruitViewHolder) this.holder).agreeButton, ((PrivateChatAdapter.RecruitViewHolder) this.holder).rejectButton);
        } else if (this.action == 1830) {
            PrivateChatAdapter.sendInviteGuildResponse(this.adapter, this.message, 0, this.uid, ((PrivateChatAdapter.RecruitViewHolder) this.holder).agreeButton, ((PrivateChatAdapter.RecruitViewHolder) this.holder).rejectButton);
        } else {
            PrivateChatAdapter.sendInviteUserResponse(this.adapter, this.message, 0, this.uid, ((PrivateChatAdapter.RecruitViewHolder) this.holder).agreeButton, ((PrivateChatAdapter.RecruitViewHolder) this.holder).rejectButton);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
