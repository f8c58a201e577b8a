/*
 * Describes one medal slot (slot number, medal id, image url, lock value and remind_days) and
 * moves it across Android Parcels. writeToParcel and the MedalSlot(Parcel) constructor must agree
 * field by field. CREATOR is what the platform calls to rebuild single instances and arrays.
 * Outside parceling, the object is a plain bean whose fields start at 0 or null.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalSlot implements Parcelable {

    private int slot;
    private int medal_id;
    private String url;
    private int lock;
    private int remind_days;

    public MedalSlot() {
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(int medal_id) {
        this.medal_id = medal_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getRemind_days() {
        return remind_days;
    }

    public void setRemind_days(int remind_days) {
        this.remind_days = remind_days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is slot, medal_id, url, lock, remind_days. A new field has to go at the same
        // position here and in the Parcel constructor, or every value after it is read into the
        // wrong field.
        dest.writeInt(this.slot);
        dest.writeInt(this.medal_id);
        dest.writeString(this.url);
        dest.writeInt(this.lock);
        dest.writeInt(this.remind_days);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    public MedalSlot(Parcel in) {
        this.slot = in.readInt();
        this.medal_id = in.readInt();
        this.url = in.readString();
        this.lock = in.readInt();
        this.remind_days = in.readInt();
    }

    /**
     * newArray only allocates; its elements stay null until createFromParcel fills them.
     */
    public static final Creator<MedalSlot> CREATOR = new Creator<MedalSlot>() {
        @Override
        public MedalSlot createFromParcel(Parcel source) {
            return new MedalSlot(source);
        }

        @Override
        public MedalSlot[] newArray(int size) {
            return new MedalSlot[size];
        }
    };
}
