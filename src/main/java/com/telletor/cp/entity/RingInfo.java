/*
 * A Parcelable record for a catalogue item with ids, a name, cost type, price, two URLs, an intro
 * text and used/is_flash int flags. Its Parcel constructor and writeToParcel walk the same ten
 * fields in the same order, so the object survives being passed between Android components.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RingInfo implements Parcelable {

    public int gid;// 物品gid
    public int gift_num;// 礼物编号
    public String name;
    public int cost_type;
    public int price;
    public String url_front;
    public String url_resource;
    public String intro;
    public int used;
    public int is_flash;

    public RingInfo() {}

    /**
     * The read sequence (int, int, string, int, int, string, string, string, int, int) must match
     * writeToParcel field for field. Adding a field means inserting it at the same position on
     * both sides.
     */
    public RingInfo(Parcel in) {
        gid = in.readInt();
        gift_num = in.readInt();
        name = in.readString();
        cost_type = in.readInt();
        price = in.readInt();
        url_front = in.readString();
        url_resource = in.readString();
        intro = in.readString();
        used = in.readInt();
        is_flash = in.readInt();
    }

    public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
        @Override
        public RingInfo createFromParcel(Parcel in) {
            return new RingInfo(in);
        }

        @Override
        public RingInfo[] newArray(int size) {
            return new RingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeInt(gift_num);
        dest.writeString(name);
        dest.writeInt(cost_type);
        dest.writeInt(price);
        dest.writeString(url_front);
        dest.writeString(url_resource);
        dest.writeString(intro);
        dest.writeInt(used);
        dest.writeInt(is_flash);
    }
}
