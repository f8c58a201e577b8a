/*
 * Carries a list of background entries across Parcels; each entry has IDs, a price and cost type,
 * an expiry time, day and hour counters, text and image URLs. The outer list is written with
 * writeTypedList and rebuilt with createTypedArrayList through BgInfo.CREATOR. Each BgInfo reads
 * its fields in the same fixed order it writes them, an order that does not follow declaration
 * order.
 */
package com.telletor.cp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BgRes implements Parcelable {
    /**
     * A null list is written with writeTypedList and read back by createTypedArrayList as null.
     */
    public List<BgInfo> list;

    /**
     * The only constructor reads from a Parcel; BgRes has no no-argument constructor.
     */
    public BgRes(Parcel in) {
        this.list = in.createTypedArrayList(BgInfo.CREATOR);
    }

    public static final Creator<BgRes> CREATOR = new Creator<BgRes>() {
        @Override
        public BgRes createFromParcel(Parcel in) {
            return new BgRes(in);
        }

        @Override
        public BgRes[] newArray(int size) {
            return new BgRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    /**
     * Each entry stores IDs and flags as ints, the expiry as a long, and text and URLs as strings.
     */
    public static class BgInfo implements Parcelable {
        public int gid;
        public int used;
        public String name;
        public String info;
        public String intro;
        public int price;
        public String act_url;
        public long expire_time;
        public int type;
        public int cost_type;
        public String url_front;//海报图
        public int is_flash;
        public String head_tips;
        public String cp_homepage_bg; //牵牵小屋列表背景图
        public String cp_house_bg;//牵牵小屋背景图
        public int lefthour;
        public int leftday;

        /**
         * Must mirror writeToParcel field by field; swapping two reads of the same type, such as
         * gid and used, would silently exchange their values rather than fail.
         */
        public BgInfo(Parcel in) {
            expire_time = in.readLong();
            gid = in.readInt();
            used = in.readInt();
            name = in.readString();
            cost_type = in.readInt();
            act_url = in.readString();
            price = in.readInt();
            url_front = in.readString();
            type = in.readInt();
            intro = in.readString();
            info = in.readString();
            is_flash = in.readInt();
            head_tips = in.readString();
            cp_house_bg = in.readString();
            cp_homepage_bg = in.readString();
            // leftday comes before lefthour here and in writeToParcel, the reverse of declaration
            // order.
            leftday = in.readInt();
            lefthour = in.readInt();
        }

        public static final Creator<BgInfo> CREATOR = new Creator<BgInfo>() {
            @Override
            public BgInfo createFromParcel(Parcel in) {
                return new BgInfo(in);
            }

            @Override
            public BgInfo[] newArray(int size) {
                return new BgInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // expire_time is written first and is the only long; moving it would misalign every
            // read that follows.
            dest.writeLong(expire_time);
            dest.writeInt(gid);
            dest.writeInt(used);
            dest.writeString(name);
            dest.writeInt(cost_type);
            dest.writeString(act_url);
            dest.writeInt(price);
            dest.writeString(url_front);
            dest.writeInt(type);
            dest.writeString(intro);
            dest.writeString(info);
            dest.writeInt(is_flash);
            dest.writeString(head_tips);
            dest.writeString(cp_house_bg);
            dest.writeString(cp_homepage_bg);
            dest.writeInt(leftday);
            dest.writeInt(lefthour);
        }
    }
}
