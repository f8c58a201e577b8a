/*
 * Builds a chat-board entry from the collect string resources that names the payload's nick, and
 * appends it through KRoomCore.addMessage. The item's type, its extra data and its click rule
 * depend on whether the local user is the room owner.
 */
package com.telletor.kroom;

import androidx.core.text.HtmlCompat;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.EventReporter;

class KRoomCore$31 implements Runnable {

    public final JSONObject json;

    public final KRoomCore core;

    public KRoomCore$31(KRoomCore kRoomCore, JSONObject jSONObject) {
        this.core = kRoomCore;
        this.json = jSONObject;
    }

    public final void run() {
        MsgItem msgItem;
        JSONObject jSONObject = this.json;
        KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
        kRoomUserInfo.setUid(jSONObject.optInt("from"));
        if (core.room.getOwner() == ArbChatApplication.instance.getUid()) {
            // Owner view: a type 44 item whose extra is a map of from, nick and giftId. All three
            // are read with optString, so a missing key becomes an empty string rather than null.
            msgItem = new MsgItem(kRoomUserInfo, new KRoomUserInfo(), HtmlCompat.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_thank_you_collect_ower), jSONObject.optString("nick")), HtmlCompat.FROM_HTML_MODE_LEGACY), 44);
            HashMap hashMap = new HashMap();
            hashMap.put("from", jSONObject.optString("from"));
            hashMap.put("nick", jSONObject.optString("nick"));
            hashMap.put("giftId", jSONObject.optString("giftId"));
            msgItem.extra = hashMap;
            EventReporter.report("app_chatBoard_display", "systemnotice_type", "房主感谢收藏");
        } else {
            // Non-owner view: a type 18 item with no extra data, followed by a display event.
            msgItem = new MsgItem(kRoomUserInfo, new KRoomUserInfo(), HtmlCompat.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_thank_you_collect), jSONObject.optString("nick")), HtmlCompat.FROM_HTML_MODE_LEGACY), 18);
            // The item is clickable when the sender is the local user. Otherwise it is clickable
            // only when the room's collect value is 1; for example, another user's message with
            // getCollect() equal to 0 gives false.
            msgItem.setClick(ArbChatApplication.instance.getUid() != kRoomUserInfo.getUid() ? core.room.getCollect() != 1 ? false : true : true);
            new SensorsReport.Builder("app_chatBoard_display").put("systemnotice_type", "收藏按钮").build().track2();
        }
        core.addMessage(msgItem);
    }
}
