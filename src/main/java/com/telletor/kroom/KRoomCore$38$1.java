/*
 * Delayed cleanup for the magic-gift entries built by KRoomCore$38. It sets each entry's
 * expire_date_client to 0 and wholeSeat to false, changing objects that were already passed to
 * addMagicGifts.
 */
package com.telletor.kroom;

import com.telletor.kroom.entity.MagicGiftInfo;

import java.util.ArrayList;
import java.util.List;

class KRoomCore$38$1 implements Runnable {

    public final List list;

    public KRoomCore$38$1(ArrayList arrayList) {
        this.list = arrayList;
    }

    public final void run() {
        for (MagicGiftInfo magicGiftInfo : (List<MagicGiftInfo>) this.list) {
            magicGiftInfo.expire_date_client = 0;
            magicGiftInfo.wholeSeat = false;
        }
    }
}
