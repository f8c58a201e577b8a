/*
 * Menu handler for one chat row. It closes the adapter's active dialog and looks up the message at
 * the captured position. Entry 0 copies the text to the clipboard, 1 deletes this message locally,
 * and 2 deletes the whole conversation with the partner. The two SDK callbacks then update the
 * adapter, and every selection is tracked for analytics.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

class PrivateChatAdapter$35 implements AdapterView.OnItemClickListener {
    public final PrivateChatAdapter adapter;
    public final int position;

    public PrivateChatAdapter$35(PrivateChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int which, long id) {
        PrivateChatAdapter adapter = this.adapter;
        int position = this.position;
        adapter.activeDialog.dismiss();
        // The message may be null; each branch checks it before acting.
        V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getItem(position);
        if (which != 0) {
            if (which != 1) {
                if (which == 2 && v2TIMMessage != null) {
                    // The conversation id is c2c_ followed by the target uid, e.g. target 34 gives
                    // c2c_34.
                    V2TIMManager.getConversationManager().deleteConversation(Utils.formatArgs("c2c_%s", "" + adapter.targetUid), new PrivateChatAdapter$35$2(this));
                }
            } else if (v2TIMMessage != null) {
                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage, new PrivateChatAdapter$35$1(this, v2TIMMessage));
            }
        } else if (!(v2TIMMessage == null || v2TIMMessage.getTextElem() == null)) {
            Context context = adapter.context;
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(v2TIMMessage.getTextElem().getText());
            RCToast.showToast(context.getApplicationContext(), null, null, ArbChatApplication.getResString(R.string.copied));
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, which);
    }
}
