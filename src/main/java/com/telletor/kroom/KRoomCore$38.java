/*
 * For a gift with a non-blank svga_url, creates one MagicGiftInfo for each non-null user in
 * micUsers and in micUserList, each with surplus 780 and wholeSeat true. It hands the list to
 * addMagicGifts and schedules KRoomCore$38$1 on msgThreadHandler 800 ms later to reset those
 * entries. A user present in both collections gets two entries, and a null or URL-less gift does
 * nothing.
 */
package com.telletor.kroom;

import com.telletor.kroom.entity.MagicGiftInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;

class KRoomCore$38 implements Runnable {

    public final GiftBean gift;

    public final KRoomCore core;

    public KRoomCore$38(KRoomCore kRoomCore, GiftBean giftBean) {
        this.core = kRoomCore;
        this.gift = giftBean;
    }

    public final void run() {
        GiftBean giftBean = this.gift;
        if (giftBean != null && !Utils.isBlank(giftBean.svga_url)) {
            ArrayList arrayList = new ArrayList();
            for (KRoomUserInfo kRoomUserInfo : this.core.micUsers) {
                if (kRoomUserInfo != null) {
                    MagicGiftInfo magicGiftInfo = new MagicGiftInfo();
                    magicGiftInfo.gift = giftBean;
                    magicGiftInfo.to = kRoomUserInfo;
                    magicGiftInfo.surplus = 780;
                    magicGiftInfo.wholeSeat = true;
                    arrayList.add(magicGiftInfo);
                }
            }
            // micUserList is copied before iterating, so changes made to it while the loop runs do
            // not affect this iteration.
            for (KRoomUserInfo kRoomUserInfo2 : new ArrayList<KRoomUserInfo>(this.core.micUserList)) {
                if (kRoomUserInfo2 != null) {
                    MagicGiftInfo magicGiftInfo2 = new MagicGiftInfo();
                    magicGiftInfo2.gift = giftBean;
                    magicGiftInfo2.to = kRoomUserInfo2;
                    magicGiftInfo2.surplus = 780;
                    magicGiftInfo2.wholeSeat = true;
                    arrayList.add(magicGiftInfo2);
                }
            }
            this.core.addMagicGifts(arrayList);
            this.core.msgThreadHandler.postDelayed(new KRoomCore$38$1(arrayList), 800);
        }
    }
}
