/*
 * Holds a lucky bag's position, expiry time, activity type, bag id and coins, plus the text for
 * its button.
 */
package com.telletor.kroom.entity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class LuckyBagInfo {
    public int position;
    public long expireTime;
    public int activityType;

    public int bagId;
    public int coins;

    /**
     * Read from the app's string resources on every construction, through either constructor.
     */
    public String buttonText = ArbChatApplication.getResString(R.string.kroom_msg_lucky_bab_go);


    public LuckyBagInfo() {

    }

    public LuckyBagInfo(int bagId, int coins) {
        this.bagId = bagId;
        this.coins = coins;
    }
}
