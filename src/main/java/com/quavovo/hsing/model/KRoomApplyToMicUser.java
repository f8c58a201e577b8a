/*
 * Mic-apply entry that Gson can fill from JSON and that can travel between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * and with the same types. Any mismatch shifts every later read.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KRoomApplyToMicUser implements Parcelable {
    public int id;
    public long uid;
    public long rid;
    /**
     * switch is a Java keyword, so this annotation binds the JSON key switch to mSwitch.
     */
    @SerializedName(value = "switch")
    public int mSwitch;
    public int old_pos;
    public int new_pos;
    public int status;
    public long time;
    public String nick;
    public String avatar;
    public int sex;

    /**
     * Required by the Parcelable contract; rebuilds instances through the Parcel constructor.
     */
    public static final Creator<KRoomApplyToMicUser> CREATOR = new Creator<KRoomApplyToMicUser>() {
        @Override
        public KRoomApplyToMicUser createFromParcel(Parcel in) {
            return new KRoomApplyToMicUser(in);
        }

        @Override
        public KRoomApplyToMicUser[] newArray(int size) {
            return new KRoomApplyToMicUser[size];
        }
    };

    public KRoomApplyToMicUser(Parcel in) {
        id = in.readInt();
        uid = in.readLong();
        rid = in.readLong();
        mSwitch = in.readInt();
        old_pos = in.readInt();
        new_pos = in.readInt();
        status = in.readInt();
        time = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        sex = in.readInt();
    }

    /**
     * Used for direct creation and by Gson; all fields start at 0 or null.
     */
    public KRoomApplyToMicUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(uid);
        dest.writeLong(rid);
        dest.writeInt(mSwitch);
        dest.writeInt(old_pos);
        dest.writeInt(new_pos);
        dest.writeInt(status);
        dest.writeLong(time);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(sex);
    }
}
