/*
 * Dialog button listener that dismisses the dialog and then asks the adapter to act on a request
 * message. It passes along the captured request type, id and uid, plus both action buttons, so the
 * result handling can disable them.
 */
package com.quavovo.hsing.adapter;

import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class PrivateChatAdapter$29 implements GTDialogInterface.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final V2TIMMessage message;
    public final int requestType;
    public final int requestId;
    public final int requestUid;
    public final TextView vipFirstBtn;
    public final TextView vipSecondBtn;

    public PrivateChatAdapter$29(PrivateChatAdapter adapter, V2TIMMessage message, int requestType, int requestId, int requestUid, TextView vipFirstBtn, TextView vipSecondBtn) {
        this.adapter = adapter;
        this.message = message;
        this.requestType = requestType;
        this.requestId = requestId;
        this.requestUid = requestUid;
        this.vipFirstBtn = vipFirstBtn;
        this.vipSecondBtn = vipSecondBtn;
    }

    @Override // com.quavovo.hsing.dialog.GTDialogInterface.OnClickListener
    public final void onButtonClick(RcDialog dialog, int id) {
        dialog.dismiss();
        // The literal 1 is the operation code given to operateMessage; the button id is ignored,
        // so any button on this dialog triggers it.
        PrivateChatAdapter.operateMessage(adapter, message, requestType, requestId, 1, requestUid, vipFirstBtn, vipSecondBtn);
    }
}
