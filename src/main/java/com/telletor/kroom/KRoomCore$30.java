/*
 * Builds a chat-board entry saying that one user followed another, using a server JSON payload,
 * and hands it to the owning KRoomCore through addMessage. The string resource and the click
 * behaviour differ when the followed user is the local user.
 */
package com.telletor.kroom;

import androidx.core.text.HtmlCompat;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;

import org.json.JSONObject;

class KRoomCore$30 implements Runnable {

    public final JSONObject json;

    public final KRoomCore core;

    public KRoomCore$30(KRoomCore kRoomCore, JSONObject jSONObject) {
        this.core = kRoomCore;
        this.json = jSONObject;
    }

    public final void run() {
        JSONObject jSONObject = this.json;
        KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
        kRoomUserInfo.setUid(jSONObject.optInt("from"));
        kRoomUserInfo.setNick(jSONObject.optString("fromNick"));
        final KRoomUserInfo kRoomUserInfo2 = new KRoomUserInfo();
        // optInt first keeps the raw target uid for the self-check below. It is then reused to
        // hold the chosen string resource id.
        int optInt = jSONObject.optInt("to");
        kRoomUserInfo2.setUid(jSONObject.optInt("to"));
        kRoomUserInfo2.setNick(jSONObject.optString("toNick"));
        // The item is MsgItem type 8, and extra carries the payload's giftId, which is 0 when the
        // key is absent because optInt defaults to 0.
        final MsgItem msgItem = new MsgItem(8);
        msgItem.extra = jSONObject.optInt("giftId");
        msgItem.setFromUser(kRoomUserInfo);
        msgItem.setToUser(kRoomUserInfo2);
        // When the follow targets the local user, the item is not clickable and a chat-board
        // display event is reported. Otherwise the item is clickable.
        if (optInt == ArbChatApplication.instance.getUid()) {
            msgItem.setClick(false);
            new SensorsReport.Builder("app_chatBoard_display").put("systemnotice_type", "感谢关注").build().track2();
            optInt = R.string.kroom_msg_follow_own;
        } else {
            msgItem.setClick(true);
            optInt = R.string.kroom_msg_follow;
        }
        String fromNick = kRoomUserInfo.getNick();
        String toNick = kRoomUserInfo2.getNick();
        // The resource string is formatted with fromNick and then toNick, and the result is parsed
        // as legacy-mode HTML, so the resource may carry markup.
        msgItem.setContent(HtmlCompat.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(optInt), fromNick, toNick), HtmlCompat.FROM_HTML_MODE_LEGACY));
        core.addMessage(msgItem);
    }
}
