/*
 * Holds a total and the list of gifts a user has received, with each gift held in the nested
 * GiftsBean as an id, image and count. Both levels are Parcelable: the outer writer puts the list
 * first and the sum after it, and each entry is written as id, image, num, with the readers taking
 * values back in the same order. The no-argument constructors plus setters serve code that fills
 * objects directly rather than from a parcel.
 */
package com.telletor.gift.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceieceGiftItem  implements Parcelable {

    private int sum;
    private List<GiftsBean> gifts;

    /**
     * List before sum, mirroring writeToParcel; each entry is rebuilt by GiftsBean.CREATOR.
     */
    public ReceieceGiftItem(Parcel in)
    {
        this.gifts = in.createTypedArrayList(GiftsBean.CREATOR);
        this.sum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(this.gifts);
        dest.writeInt(this.sum);
    }

    public static class GiftsBean implements Parcelable {

        private int id;
        private String image;
        private int num;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getImage()
        {
            return image;
        }

        public void setImage(String image)
        {
            this.image = image;
        }

        public int getNum()
        {
            return num;
        }

        public void setNum(int num)
        {
            this.num = num;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.id);
            dest.writeString(this.image);
            dest.writeInt(this.num);
        }

        public GiftsBean()
        {
        }

        /**
         * Reads id, image and num in the order writeToParcel writes them; swapping the two ints on
         * one side would silently exchange id and count.
         */
        public GiftsBean(Parcel in)
        {
            this.id = in.readInt();
            this.image = in.readString();
            this.num = in.readInt();
        }

        public static final Creator<GiftsBean> CREATOR = new Creator<GiftsBean>()
        {
            @Override
            public GiftsBean createFromParcel(Parcel source)
            {
                return new GiftsBean(source);
            }

            @Override
            public GiftsBean[] newArray(int size)
            {
                return new GiftsBean[size];
            }
        };
    }

    public ReceieceGiftItem()
    {
    }

    /**
     * Lets Parcel and typed-list readers recreate ReceieceGiftItem through the Parcel constructor
     * above.
     */
    public static final Creator<ReceieceGiftItem> CREATOR = new Creator<ReceieceGiftItem>()
    {
        @Override
        public ReceieceGiftItem createFromParcel(Parcel source)
        {
            return new ReceieceGiftItem(source);
        }

        @Override
        public ReceieceGiftItem[] newArray(int size)
        {
            return new ReceieceGiftItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
