/*
 * Confirm listener for resending a message. After closing the dialog it checks that the position
 * is still in range, that the partner's friend value is 2, and that the row's view is laid out. It
 * then swaps the failed marker for the spinner and resends through the IM SDK, with the nested
 * send callback handling the result.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RcDialog;

class PrivateChatAdapter$36 implements GTDialogInterface.OnClickListener {
    public final PrivateChatAdapter adapter;
    public final int position;

    public PrivateChatAdapter$36(PrivateChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // com.quavovo.hsing.dialog.GTDialogInterface.OnClickListener
    public final void onButtonClick(RcDialog dialog, int id) {
        PrivateChatAdapter adapter = this.adapter;
        int position = this.position;
        dialog.dismiss();
        // The list may have shrunk while the dialog was open, so the index is checked again.
        if (position < adapter.getListSize()) {
            V2TIMMessage v2Message = (V2TIMMessage) adapter.getItem(position);
            NewUserInfo userInfo = adapter.oppositeUser;
            if (userInfo != null && userInfo.getFriend() == 2) {
                // findViewByPosition returns null for rows not currently laid out, and then
                // nothing is resent.
                View root = adapter.getRecyclerView().getLayoutManager().findViewByPosition(position);
                if (root != null) {
                    View view = root.findViewById(R.id.self_send_progress);
                    View fail = root.findViewById(R.id.self_send_failed);
                    if (view != null && fail != null) {
                        fail.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                        // The receiver is the target uid as a string; group id and offline push
                        // info are null, priority is 0 and onlineUserOnly is false.
                        V2TIMManager.getMessageManager().sendMessage(v2Message, "" + adapter.targetUid, null, 0, false, null, new PrivateChatAdapter$36$1(this, view, fail));
                    }
                }
            }
        }
    }
}
