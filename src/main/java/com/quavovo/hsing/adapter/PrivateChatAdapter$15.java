/*
 * Agree-button handler for recruit messages, which branches on the action code. For 1840 it opens
 * a centred confirm dialog listing the policy entries, with a cancel button and an agree-to-join
 * button. That agree button's listener gets the adapter, message, count, position, uid and both
 * buttons. For 1830 it calls sendInviteGuildResponse with response 1. Any other action calls
 * sendInviteUserResponse with response 1. Every branch casts the holder to RecruitViewHolder.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RcConfirmDialog;

import org.json.JSONArray;
import org.json.JSONException;

class PrivateChatAdapter$15 implements View.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int action;
    public final int count;
    public final RecyclerView.ViewHolder holder;
    public final V2TIMMessage message;
    public final int position;
    public final int uid;
    public final JSONArray user;

    /**
     * The arguments map as follows: i is action, i2 count, i3 position, jSONArray user, i4 uid,
     * which differs from the field order.
     */
    public PrivateChatAdapter$15(PrivateChatAdapter privateChatAdapter, int i, V2TIMMessage v2TIMMessage, int i2, int i3, JSONArray jSONArray, int i4, RecyclerView.ViewHolder viewHolder) {
        this.adapter = privateChatAdapter;
        this.action = i;
        this.message = v2TIMMessage;
        this.count = i2;
        this.position = i3;
        this.user = jSONArray;
        this.uid = i4;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        if (this.action == 1840) {
            PrivateChatAdapter.RecruitViewHolder recruitHolder = (PrivateChatAdapter.RecruitViewHolder) this.holder;
            TextView agreeButton = recruitHolder.agreeButton;
            TextView rejectButton = recruitHolder.rejectButton;
            RcConfirmDialog dialog = new RcConfirmDialog(this.adapter.context);
            // Gravity.CENTER
            dialog.messageGravity = 17;
            dialog.setTitle(ArbChatApplication.getResString(R.string.union_policy));
            // One policy entry per line
            StringBuilder builder = new StringBuilder();
            // Each entry goes on its own line, so entries A and B give A, a newline, then B. An
            // empty array gives an empty dialog body.
            for (int i = 0; i < this.user.length(); i++) {
                if (i > 0) {
                    builder.append("\n");
                }
                try {
                    builder.append(this.user.get(i));
                } catch (JSONException e) {
                    // A malformed entry aborts the whole click with an unchecked exception rather
                    // than being skipped.
                    throw new RuntimeException(e);
                }
            }
            dialog.content = builder;
            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            dialog.negativeListener = new PrivateChatAdapter$28();
            dialog.positiveText = ArbChatApplication.getResString(R.string.agree_join_union);
            dialog.positiveListener = new PrivateChatAdapter$29(this.adapter, this.message, this.count, this.position, this.uid, agreeButton, rejectButton);
            dialog.show();
        } else if (this.action == 1830) {
            // Response 1 is the accept value; the reject handler sends 0 through these same calls.
            PrivateChatAdapter.sendInviteGuildResponse(this.adapter, this.message, 1, this.uid, ((PrivateChatAdapter.RecruitViewHolder) this.holder).agreeButton, ((PrivateChatAdapter.RecruitViewHolder) this.holder).rejectButton);
        } else {
            PrivateChatAdapter.sendInviteUserResponse(this.adapter, this.message, 1, this.uid, ((PrivateChatAdapter.RecruitViewHolder) this.holder).agreeButton, ((PrivateChatAdapter.RecruitViewHolder) this.holder).rejectButton);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
