/*
 * Ranking prize payload: a map from a string key to lists of PrizeInfo, plus a list of NewUserInfo
 * users, sent across an Android Parcel. The outer writeToParcel emits the map as a count followed
 * by key and list pairs, then the user list. The Parcel constructor consumes exactly that sequence
 * to rebuild a HashMap and an ArrayList.
 */
package com.telletor.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.model.NewUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankPrize implements Parcelable {

    public Map<String, List<PrizeInfo>> prize;
    public List<NewUserInfo> ulist;

    public RankPrize() {
    }

    /**
     * Prize entry parceled as two strings, name then url.
     */
    public static class PrizeInfo implements Parcelable{

        public String name;
        public String url;

        public PrizeInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        public PrizeInfo(Parcel in) {
            this.name = in.readString();
            this.url = in.readString();
        }

        public static final Creator<PrizeInfo> CREATOR = new Creator<PrizeInfo>() {
            @Override
            public PrizeInfo createFromParcel(Parcel source) {
                return new PrizeInfo(source);
            }

            @Override
            public PrizeInfo[] newArray(int size) {
                return new PrizeInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.prize.size());
        for (Map.Entry<String, List<PrizeInfo>> entry : this.prize.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
        dest.writeList(this.ulist);
    }

    public RankPrize(Parcel in) {
        int prizeSize = in.readInt();
        // Presized from the count just read; the loop then reads one key and one typed list per
        // entry, mirroring the writer.
        this.prize = new HashMap<String, List<PrizeInfo>>(prizeSize);
        for (int i = 0; i < prizeSize; i++) {
            String key = in.readString();
            List<PrizeInfo> value = in.createTypedArrayList(PrizeInfo.CREATOR);
            this.prize.put(key, value);
        }
        this.ulist = new ArrayList<NewUserInfo>();
        // readList fills the fresh list and needs NewUserInfo's class loader to resolve the
        // entries written by writeList.
        in.readList(this.ulist, NewUserInfo.class.getClassLoader());
    }

    public static final Creator<RankPrize> CREATOR = new Creator<RankPrize>() {
        @Override
        public RankPrize createFromParcel(Parcel source) {
            return new RankPrize(source);
        }

        @Override
        public RankPrize[] newArray(int size) {
            return new RankPrize[size];
        }
    };
}
