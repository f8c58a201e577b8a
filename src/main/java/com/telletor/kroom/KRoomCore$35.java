/*
 * Handles a firework payload in three steps. It asks the UI handler (message 1290) to play a
 * bundled SVGA animation and adds a type 1 chat line with the firework text and icon. Then, if the
 * local user is the room owner and the payload's gid is positive, it sends that gift through
 * KRoomJNI to every user returned by getMicUsers(0).
 */
package com.telletor.kroom;

import android.os.Message;
import android.text.SpannableStringBuilder;

import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.gift.SvgaGiftInfo;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class KRoomCore$35 implements Runnable {

    public final JSONObject json;

    public final KRoomCore core;

    public KRoomCore$35(KRoomCore kRoomCore, JSONObject jSONObject) {
        this.core = kRoomCore;
        this.json = jSONObject;
    }

    public final void run() {
        String str = "svga/kroom/active_fireworks.svga";
        SvgaGiftInfo svgaGiftInfo = new SvgaGiftInfo();
        svgaGiftInfo.type = 1;
        svgaGiftInfo.path = str;
        // Message 1290 carries the SvgaGiftInfo as obj, with arg1 and arg2 both set to 1.
        Message.obtain(this.core.uiHandler, 1290, 1, 1, svgaGiftInfo).sendToTarget();
        JSONObject jSONObject = this.json;
        // gid defaults to 0 when absent, and a value of 0 or less skips the gift sending below.
        int optInt = jSONObject.optInt("gid", 0);
        jSONObject.optInt("num", 1);
        jSONObject.optInt("price", 0);
        jSONObject.optInt("charm", 0);
        jSONObject.optString("name", "");
        KRoomUserInfo currentUser = KRoomCore.getCurrentUserInfo();
        SpannableStringBuilder valueOf = SpannableStringBuilder.valueOf(ArbChatApplication.getResString(R.string.owner_fired_a_firework));
        valueOf.append("  ");
        valueOf.append(RichUtilsKt.image(Integer.valueOf(R.drawable.kroom_icon_firework), KRoomCore.giftImageSize, KRoomCore.giftImageSize, R.drawable.record_def_imge));
        this.core.addMessage(new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), valueOf, 1));
        // getCurrentUserInfo may return null, which is checked before isOwner is called.
        if (currentUser != null && currentUser.isOwner() && optInt > 0) {
            List micUsers = this.core.getMicUsers(0);
            if (micUsers.size() > 0) {
                // Receiver uids are joined with commas, and a comma is added only before entries
                // after the first; for example, users 7 and 9 give "7,9".
                StringBuffer stringBuffer = new StringBuffer();
                Iterator it = micUsers.iterator();
                while (it.hasNext()) {
                    KRoomUserInfo kRoomUserInfo = (KRoomUserInfo) it.next();
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(",");
                    }
                    stringBuffer.append(kRoomUserInfo.getUid());
                }
                // All receivers share one sendGift call, which is passed an empty extras map.
                KRoomJNI.sendGift(stringBuffer.toString(), optInt, 0, 1, 0, 0, 0, new HashMap());
            }
        }
    }
}
