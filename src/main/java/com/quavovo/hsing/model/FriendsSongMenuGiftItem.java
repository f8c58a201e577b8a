/*
 * Describes one gift entry with many public fields; it can nest further entries in subGifts and
 * sorts by price with the highest first.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class FriendsSongMenuGiftItem implements Serializable, Comparable<FriendsSongMenuGiftItem> {

    private static final long serialVersionUID = 560757436768710821L;
    /**
     * Static final, so it belongs to the class and is not written when an instance is serialized.
     */
    public static final int ID_LUCKY_BAG = -10;
    public String avatar;
    public int bid;
    public String disabled;
    public String gid;
    public String image;
    public int num;
    public int id;
    public int price;
    public int send_num;
    public String uid;
    public String nick;
    public int svga_type;
    public String svga_url;
    public String banner_url;
    public String resource_url;
    public String title;
    public String desc;
    public String type;
    public String kind;
    public String total_num;
    public String uptime;
    public String new_mark;
    public String seq;
    public String ltag;
    public String rtag;
    public String leftag;
    public String rightag;
    public String currency;
    public long etime;
    public String continuous_url;
    public String continuous_url2;
    public int continuous_flag;
    public int bind_uid;
    public int resource_idx;
    public String jump_url;
    public String preview_url;
    public String name;
    public String groupCurLv;
    public String groupLv;
    public String groupCurNums;
    public String bar_label_url;
    public boolean groupSelect;
    public int[] select_nums;
    public int hide_window;
    public List<FriendsSongMenuGiftItem> subGifts;
    public int days;
    public int pool_coins;
    public int reback_type;
    public int groupId;
    public int extra_charm;

    public boolean isContinuous() {
        // Only the exact value 1 counts; 0, 2 or any other value returns false.
        return continuous_flag == 1;
    }

    @Override
    public int compareTo(FriendsSongMenuGiftItem another) {

        // Orders by descending price: with this.price 100 and another.price 50 the result is -50,
        // so this item sorts before the other.
        return another.price - this.price;
    }
}
