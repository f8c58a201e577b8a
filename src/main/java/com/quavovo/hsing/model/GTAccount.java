/*
 * Stores one saved login (id, login type, country code, number, time, password) and passes it
 * between Android components as a Parcel; writeToParcel and the Parcel constructor must list the
 * six fields in the same order and types. toString hides the password text, showing only whether
 * one is set.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GTAccount implements Parcelable {
    public int id;
    public int loginType;
    public int countryCode;
    public String number;
    public long loginTimestamp;
    public String password;

    public GTAccount() {
    }

    public String shortNumber() {
        // Returns null or "" unchanged.
        if (TextUtils.isEmpty(number)) return number;
        if (countryCode != 0) {
            // Shadows the int field with its text form, e.g. 1 becomes "+1".
            String countryCode = "+" + this.countryCode;
            // Strips as many leading characters as the prefix has without checking they match it:
            // with countryCode 1 and number "+15550100" the prefix "+1" has 2 characters, giving
            // "5550100"; a number no longer than the prefix comes back whole.
            if (number.length() > countryCode.length()) {
                return number.substring(countryCode.length());
            }
        }
        return number;
    }

    @Override
    public String toString() {
        return "GTAccount [id=" + id + ", loginType=" + loginType + ", countryCode=" + countryCode + ", number=" + number
                + ", loginTimestamp=" + loginTimestamp + ", password=" + (password == null ? "null" : "***") + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.loginType);
        dest.writeInt(this.countryCode);
        dest.writeString(this.number);
        dest.writeLong(this.loginTimestamp);
        dest.writeString(this.password);
    }

    public GTAccount(Parcel in) {
        this.id = in.readInt();
        this.loginType = in.readInt();
        this.countryCode = in.readInt();
        this.number = in.readString();
        this.loginTimestamp = in.readLong();
        this.password = in.readString();
    }

    public static final Parcelable.Creator<GTAccount> CREATOR = new Parcelable.Creator<GTAccount>() {
        @Override
        public GTAccount createFromParcel(Parcel source) {
            return new GTAccount(source);
        }

        @Override
        public GTAccount[] newArray(int size) {
            return new GTAccount[size];
        }
    };
}
