/*
 * Carries praise counts and a list of LikeItem entries through Android Parcels. writeToParcel and
 * the Parcel constructor must keep the same field order, because a Parcel stores values by
 * position with no names. The list is written with writeTypedList and rebuilt through
 * LikeItem.CREATOR, so each entry goes through LikeItem's own write and read pair.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PraiseMeItem implements Parcelable{
    private int week_praise;
    private int total_praise;
    private List<LikeItem> list;


    public List<LikeItem> getList() {
        return list;
    }

    public int getTotal_praise() {
        return total_praise;
    }

    public int getWeek_praise() {
        return week_praise;
    }

    public void setList(List<LikeItem> list) {
        this.list = list;
    }

    public void setTotal_praise(int total_praise) {
        this.total_praise = total_praise;
    }

    public void setWeek_praise(int week_praise) {
        this.week_praise = week_praise;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is week_praise, total_praise, then list. The constructor reads exactly
        // this order, so adding a field means changing both.
        dest.writeInt(this.week_praise);
        dest.writeInt(this.total_praise);
        dest.writeTypedList(this.list);
    }

    public PraiseMeItem() {
    }

    /**
     * Called by CREATOR. Reading two ints then the list mirrors writeToParcel; swapping the two
     * int reads would silently exchange the weekly and total counts.
     */
    public PraiseMeItem(Parcel in) {
        this.week_praise = in.readInt();
        this.total_praise = in.readInt();
        this.list = in.createTypedArrayList(LikeItem.CREATOR);
    }



    public static class LikeItem implements Parcelable{
        public int uid;
        public int touid;
        public String ctime;
        public String avatar;
        public String nick;



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two ints then three strings; LikeItem(Parcel) reads them back in the same sequence.
            dest.writeInt(this.uid);
            dest.writeInt(this.touid);
            dest.writeString(this.ctime);
            dest.writeString(this.avatar);
            dest.writeString(this.nick);
        }

        public LikeItem() {
        }

        public LikeItem(Parcel in) {
            this.uid = in.readInt();
            this.touid = in.readInt();
            this.ctime = in.readString();
            this.avatar = in.readString();
            this.nick = in.readString();
        }

        /**
         * Required by Parcelable. createTypedArrayList in PraiseMeItem(Parcel) uses it to rebuild
         * each entry.
         */
        public static final Parcelable.Creator<LikeItem> CREATOR = new Parcelable.Creator<LikeItem>() {
            @Override
            public LikeItem createFromParcel(Parcel source) {
                return new LikeItem(source);
            }

            @Override
            public LikeItem[] newArray(int size) {
                return new LikeItem[size];
            }
        };
    }



    /**
     * Lets Android recreate a PraiseMeItem from a Parcel. newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<PraiseMeItem> CREATOR = new Parcelable.Creator<PraiseMeItem>() {
        @Override
        public PraiseMeItem createFromParcel(Parcel source) {
            return new PraiseMeItem(source);
        }

        @Override
        public PraiseMeItem[] newArray(int size) {
            return new PraiseMeItem[size];
        }
    };
}
