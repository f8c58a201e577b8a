/*
 * Holds a balance as a long and seven int values for transfer through an Android Parcel. One
 * public readFromParcel serves both the Parcel constructor and callers refilling an existing
 * instance. The layout is balance as eight bytes, then consume, reflect, scale, is_anchor, coins,
 * jewel and reback_jewel as ints. readFromParcel must read exactly what writeToParcel writes, in
 * that order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyJewelInfo implements Parcelable {
    private long balance;
    private int consume;
    private int reflect;
    private int scale;
    private int is_anchor;
    private int coins;
    private int jewel;
    private int reback_jewel;

    public MyJewelInfo(Parcel in) {
        // Delegates so the read order is defined in one place, readFromParcel.
        this.readFromParcel(in);
    }

    public MyJewelInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getBalance() {
        return balance;
    }

    public int getCoins() {
        return coins;
    }

    public int getConsume() {
        return consume;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getJewel() {
        return jewel;
    }

    public int getReback_jewel() {
        return reback_jewel;
    }

    public int getReflect() {
        return reflect;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Also usable on an existing object: it overwrites all eight fields from the Parcel's current
     * position and advances past them, so the Parcel must be positioned at data written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.balance = in.readLong(); 
        this.consume = in.readInt();
        this.reflect = in.readInt();
        this.scale = in.readInt();
        this.is_anchor = in.readInt();
        this.coins = in.readInt();
        this.jewel = in.readInt();
        this.reback_jewel = in.readInt();

    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setJewel(int jewel) {
        this.jewel = jewel;
    }

    public void setReback_jewel(int reback_jewel) {
        this.reback_jewel = reback_jewel;
    }

    public void setReflect(int reflect) {
        this.reflect = reflect;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // balance goes first as a long; writing it with writeInt would make readFromParcel's
        // readLong swallow consume as well.
        dest.writeLong(balance);
        dest.writeInt(consume);
        dest.writeInt(reflect);
        dest.writeInt(scale);
        dest.writeInt(is_anchor);
        dest.writeInt(coins);
        dest.writeInt(jewel);
        dest.writeInt(reback_jewel);

    }

    public static final Parcelable.Creator<MyJewelInfo> CREATOR = new Parcelable.Creator<MyJewelInfo>() {

        @Override
        public MyJewelInfo createFromParcel(Parcel source) {
            return new MyJewelInfo(source);
        }

        @Override
        public MyJewelInfo[] newArray(int size) {
            return new MyJewelInfo[size];
        }

    };
}
