/*
 * Holds a country or region entry (cc, country, region, icon, name) plus a public isSelect flag.
 * The five strings are parceled in a fixed order shared by the Parcel constructor, readFromParcel
 * and writeToParcel. The flag sits outside that order, so it does not survive a Parcel round trip.
 */
package com.telletor.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryAreaRes implements Parcelable{

    private String cc;
    private String country;
    private String region;
    private String icon;
    private String name;
    /**
     * Not written to the Parcel, so an object built by CREATOR starts with false, and
     * readFromParcel keeps whatever value the target already had.
     */
    public boolean isSelect;

    public CountryAreaRes(){}

    /**
     * Parcels carry no field names, only position, so this order must match writeToParcel string
     * for string: cc, country, region, icon, name.
     */
    public CountryAreaRes(Parcel in) {
        cc = in.readString();
        country = in.readString();
        region = in.readString();
        icon = in.readString();
        name = in.readString();
    }

    public static final Creator<CountryAreaRes> CREATOR = new Creator<CountryAreaRes>() {
        @Override
        public CountryAreaRes createFromParcel(Parcel in) {
            return new CountryAreaRes(in);
        }

        @Override
        public CountryAreaRes[] newArray(int size) {
            return new CountryAreaRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Refills this existing instance in place from a Parcel written by writeToParcel, using the
     * same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel parcel) {
        cc = parcel.readString();
        country = parcel.readString();
        region = parcel.readString();
        icon = parcel.readString();
        name = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cc);
        parcel.writeString(country);
        parcel.writeString(region);
        parcel.writeString(icon);
        parcel.writeString(name);
    }
}
