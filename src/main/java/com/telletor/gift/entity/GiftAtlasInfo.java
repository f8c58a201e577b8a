/*
 * Carries one gift atlas entry across Android parcels: star, price and coin counts, name, image
 * and animation URLs, an animation type, a lit flag and a description. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. CREATOR lets single entries and
 * typed lists of them be rebuilt, which is how GiftAtlasRes restores its gifts.
 */
package com.telletor.gift.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftAtlasInfo implements Parcelable
{
    public static final Creator<GiftAtlasInfo> CREATOR = new Creator()
    {
        @Override
        public GiftAtlasInfo createFromParcel(Parcel source)
        {
            return new GiftAtlasInfo(source);
        }

        @Override
        public GiftAtlasInfo[] newArray(int size)
        {
            return new GiftAtlasInfo[size];
        }
    };
    public int star;
    public int price;
    public int coins;
    public String name;
    public String image;
    public String resource_url;
    public String svga_url;
    public int svga_type;
    public boolean isLight;
    public String map_desc;

    /**
     * Reads name, image, the lit byte, star, price, coins, resource_url, svga_type, svga_url and
     * map_desc. Adding or moving a field here without the same change in writeToParcel shifts
     * every later read.
     */
    public GiftAtlasInfo(Parcel in)
    {
        this.name = in.readString();
        this.image = in.readString();
        this.isLight = in.readByte() != 0;
        this.star = in.readInt();
        this.price = in.readInt();
        this.coins = in.readInt();
        this.resource_url = in.readString();
        this.svga_type = in.readInt();
        this.svga_url = in.readString();
        this.map_desc = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeString(this.image);
        // A boolean travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isLight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.star);
        dest.writeInt(this.price);
        dest.writeInt(this.coins);
        dest.writeString(this.resource_url);
        dest.writeInt(this.svga_type);
        dest.writeString(this.svga_url);
        dest.writeString(this.map_desc);
    }

}
