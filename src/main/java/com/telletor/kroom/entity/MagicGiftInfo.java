/*
 * Holds a magic gift event between two room users, and checkMagicAvailable decides whether the
 * event can still be shown.
 */
package com.telletor.kroom.entity;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Keep;

@Keep
public class MagicGiftInfo {

    public KRoomUserInfo from;
    public KRoomUserInfo to;
    public GiftBean gift;
    public int pos;
    public boolean wholeSeat = false;
    public long expire_date_client;
    public long surplus;
    public boolean showIng = false;

    /**
     * Returns true only when info and its gift are non-null, the gift has a non-empty SVGA url,
     * and either wholeSeat is set or expire_date_client is still ahead of
     * SystemClock.elapsedRealtime(). For example, an expiry of 10000 at a now of 9000 passes, but
     * at 10000 it fails. expire_date_client must use that clock base.
     */
    public static boolean checkMagicAvailable(MagicGiftInfo info) {
        if (info != null && info.gift != null && !TextUtils.isEmpty(info.gift.getSvga_url()) &&
                (info.wholeSeat || (info.expire_date_client - SystemClock.elapsedRealtime()) > 0)) {
            return true;
        }
        return false;
    }

}
