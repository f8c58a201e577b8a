/*
 * Carries a named list of prizes through a Parcel: TaskPrize writes its name and then the
 * PrizeInfo list, and each PrizeInfo writes its own four fields inside that list. Reading mirrors
 * this through the Parcel constructors reached via each CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskPrize implements Parcelable {
    public String name;
    public List<PrizeInfo> prize;

    /**
     * The only constructor, so a TaskPrize is built from a Parcel; a list written as null comes
     * back null.
     */
    public TaskPrize(Parcel in) {
        name = in.readString();
        prize = in.createTypedArrayList(PrizeInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeTypedList writes the count and then each PrizeInfo through its writeToParcel, which
        // PrizeInfo.CREATOR reads back.
        dest.writeTypedList(prize);
    }

    public static final Creator<TaskPrize> CREATOR = new Creator<TaskPrize>() {
        @Override
        public TaskPrize createFromParcel(Parcel in) {
            return new TaskPrize(in);
        }

        @Override
        public TaskPrize[] newArray(int size) {
            return new TaskPrize[size];
        }
    };

    public static class PrizeInfo implements Parcelable{
        public String prizeName;
        public String prizeImage;
        public int prizeNum;
        public boolean isVipPrize;

        /**
         * Refills an existing PrizeInfo with the same four reads as the Parcel constructor.
         */
        public void readFromParcel(Parcel source) {
            prizeName = source.readString();
            prizeImage = source.readString();
            prizeNum = source.readInt();
            isVipPrize = source.readByte()!=0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(prizeName);
            dest.writeString(prizeImage);
            dest.writeInt(prizeNum);
            // The boolean travels as one byte, 1 or 0; readers treat any non-zero byte as true.
            dest.writeByte((byte) (isVipPrize?1:0));
        }
        public PrizeInfo(){
            
        }
        
        public PrizeInfo(Parcel in) {
            prizeName = in.readString();
            prizeImage = in.readString();
            prizeNum = in.readInt();
            isVipPrize = in.readByte()!=0;
        }

        public static final Creator<PrizeInfo> CREATOR = new Creator<PrizeInfo>() {
            @Override
            public PrizeInfo createFromParcel(Parcel in) {
                return new PrizeInfo(in);
            }

            @Override
            public PrizeInfo[] newArray(int size) {
                return new PrizeInfo[size];
            }
        };
    }
}
