/*
 * Network callback for an action on a request message. On success with operation 0 or 1 it marks
 * the message with setLocalCustomInt(1), disables both buttons and shows the matching toast; any
 * other result shows a cannot-operate toast. Both paths first dismiss the shared progress dialog.
 */
package com.quavovo.hsing.adapter;

import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

class PrivateChatAdapter$30 extends OnHttpsListener<BaseRes<Object>> {
    /**
     * Operation code chosen by the caller; only 0 and 1 count as handled outcomes below.
     */
    public final int operation;
    public final V2TIMMessage message;
    public final TextView vipFirstBtn;
    public final TextView vipSecondBtn;

    public PrivateChatAdapter$30(int i, V2TIMMessage v2TIMMessage, TextView textView, TextView textView2) {
        this.operation = i;
        this.message = v2TIMMessage;
        this.vipFirstBtn = textView;
        this.vipSecondBtn = textView2;
    }

    @Override // com.quavovo.hsing.utils.net.OnHttpsListener
    public final void onFailure(int id, String msg, int statusCode, Object obj) {
        // A failed call only hides the progress dialog, with no toast and no change to the
        // buttons.
        RcProgressDialog.dismissProgress();
    }

    @Override // com.quavovo.hsing.utils.net.OnHttpsListener
    public final void onResult(int id, BaseRes<Object> baseRes, int statusCode, Object obj) {
        RcProgressDialog.dismissProgress();
        // Example: a success with operation 2 matches neither branch and falls through to the
        // cannot-operate toast.
        if (baseRes.isSuccess() && this.operation == 0) {
            this.message.setLocalCustomInt(1);
            this.vipFirstBtn.setEnabled(false);
            this.vipSecondBtn.setEnabled(false);
            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.rejected_receiveer));
        } else if (baseRes.isSuccess() && this.operation == 1) {
            this.message.setLocalCustomInt(1);
            this.vipFirstBtn.setEnabled(false);
            this.vipSecondBtn.setEnabled(false);
            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.approved_receiveer));
        } else {
            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.cant_operate));
        }
    }
}
