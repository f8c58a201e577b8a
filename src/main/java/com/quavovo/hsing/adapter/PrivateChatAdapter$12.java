/*
 * HTTP callback for the room-activity subscribe request sent from an invitation message. Both
 * outcomes first dismiss the global progress dialog. A successful BaseRes marks the message with
 * local custom int 1, redraws that row and shows the join_activity_success toast. A failure, or a
 * response that is not successful, changes nothing else.
 */
package com.quavovo.hsing.adapter;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

class PrivateChatAdapter$12 extends OnHttpsListener<BaseRes<JSONObject>> {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;
    public final int position;

    public PrivateChatAdapter$12(PrivateChatAdapter privateChatAdapter, V2TIMMessage v2TIMMessage, int position) {
        this.adapter = privateChatAdapter;
        this.message = v2TIMMessage;
        this.position = position;
    }

    @Override
    public void onFailure(int resCode, String resData, int requestCode, Object tag) {
        RcProgressDialog.hideProgress();
    }

    @Override
    public void onResult(int resCode, BaseRes<JSONObject> baseRes, int requestCode, Object tag) {
        RcProgressDialog.hideProgress();
        if (baseRes.isSuccess()) {
            // State 1 moves the message out of state 0, so the invitation click handler no longer
            // sends the subscribe request for it.
            this.message.setLocalCustomInt(1);
            // The position was captured when the request started, so it refers to that adapter
            // index.
            this.adapter.notifyItemChanged(this.position);
            RCToast.showToast(this.adapter.context, null, null, ArbChatApplication.getResString(R.string.join_activity_success));
        }
    }
}
