/*
 * Holds one session-list entry, mostly as public mutable fields: ids and type, message body,
 * times, unread count, and the other party's profile, distance, online and room data.
 * writeToParcel, the Parcel constructor and readFromParcel all use one field order, and
 * readFromParcel refills an existing instance in place. equals and hashCode key items of mType 0
 * by uid and all other items by mType, which decides how collections merge or find entries.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SessionItem implements Parcelable {
    public int mId;
    public int mType;
    public int uid;
    public String mBody;
    public int mHi;
    public int mMoveMsg;
    public long mTime;
    public long mUpdateTime;
    public int mUnReadNum;
    public int noble_level;

    public String nick;
    public String avatar;
    public double distance;
    public int courting;
    /**
     * zone starts as an empty string rather than null, but a Parcel read replaces it with whatever
     * value was written.
     */
    public String zone = "";
    public int[] online;
    public int in_room;
    public int ringId;
    public String ringUrl;
    /**
     * sex and notice_type are private and have no accessors, so they change only through the
     * Parcel read paths.
     */
    private String sex;
    public boolean isBlack;
    public boolean hasCp;
    public String cpLevelName;
    public boolean isVip;
    private int notice_type;
    public final static int IM_TYPE_ROAM_MSG = 1234;
    public final static int IM_TYPE_NEW_FANS = 2456;
    public final static int IM_TYPE_RECRUIT = 3000;
    public final static int TYPE_FAMILY_NOTICE = 2000;

    public SessionItem() {
    }


    /**
     * Truncates distance to two decimals through its decimal string rather than rounding it:
     * 3.14159 gives 3.14 and 2.999 gives 2.99. A value printed in E notation, such as 1.5E-5, is
     * parsed back unchanged. Exactly 0.0 returns 0.01 instead, and a parse failure returns 0.
     */
    public double getDistance() {
        String dist = distance + "";
        if (!TextUtils.isEmpty(dist) && !dist.equals("null") && !dist.equals("0.0")) {
            StringBuffer buffer = new StringBuffer();
            String[] stringArray = dist.split("\\.");
            // keep at most two decimal places
            if (stringArray.length > 1 && stringArray[1].length() > 2 && !dist.contains("E")) {
                buffer.append(stringArray[0]).append(".").append(stringArray[1].substring(0, 2));
            } else {
                buffer.append(dist);
            }

            double result = 0;
            try {
                result = Double.parseDouble(buffer.toString());
            } catch (Exception e) {

            }
            return result;
        }
        return 0.01;
    }

    /**
     * Only the value 1 counts as courting; any other int, including 0, gives false.
     */
    public boolean isCourting() {
        return courting == 1;
    }

    public void setCpLevelName(String cp) {
        cpLevelName = cp;
    }

    public String getCpLevelName() {
        return cpLevelName;
    }

    @Override
    public String toString() {
        // Lists only some of the fields; the labels mUid, mNick, mAvatar and mDistance show uid,
        // nick, avatar and distance.
        return "SessionItem{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mUid=" + uid +
                ", mBody='" + mBody + '\'' +
                ", mHi=" + mHi +
                ", mMoveMsg=" + mMoveMsg +
                ", mTime=" + mTime +
                ", mUnReadNum=" + mUnReadNum +
                ", mNick='" + nick + '\'' +
                ", mAvatar='" + avatar + '\'' +
                ", mDistance=" + distance +
                ", isBlack=" + isBlack +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: readFromParcel and the Parcel constructor read the same
        // 25 values in this order, so a field that is added or moved must be changed in all three
        // places.
        dest.writeInt(this.noble_level);
        dest.writeInt(this.mId);
        dest.writeInt(this.mType);
        dest.writeInt(this.uid);
        dest.writeString(this.mBody);
        dest.writeInt(this.mHi);
        dest.writeInt(this.mMoveMsg);
        dest.writeLong(this.mTime);
        dest.writeLong(this.mUpdateTime);
        dest.writeInt(this.mUnReadNum);
        dest.writeString(this.zone);
        dest.writeInt(this.courting);
        dest.writeInt(this.ringId);
        dest.writeString(this.ringUrl);
        // writeIntArray stores a null online as length -1, which createIntArray turns back into
        // null.
        dest.writeIntArray(this.online);
        dest.writeInt(this.in_room);
        dest.writeString(this.sex);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeDouble(this.distance);
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        dest.writeByte(this.isBlack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasCp ? (byte) 1 : (byte) 0);
        dest.writeString(this.cpLevelName);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.notice_type);
    }

    /**
     * Overwrites every instance field from the Parcel, so an existing object can be reused rather
     * than a new one built.
     */
    public void readFromParcel(Parcel source) {
        this.noble_level = source.readInt();
        this.mId = source.readInt();
        this.mType = source.readInt();
        this.uid = source.readInt();
        this.mBody = source.readString();
        this.mHi = source.readInt();
        this.mMoveMsg = source.readInt();
        this.mTime = source.readLong();
        this.mUpdateTime = source.readLong();
        this.mUnReadNum = source.readInt();
        this.zone = source.readString();
        this.courting = source.readInt();
        this.ringId = source.readInt();
        this.ringUrl = source.readString();
        this.online = source.createIntArray();
        this.in_room = source.readInt();
        this.sex = source.readString();
        this.nick = source.readString();
        this.avatar = source.readString();
        this.distance = source.readDouble();
        this.isBlack = source.readByte() != 0;
        this.hasCp = source.readByte() != 0;
        this.cpLevelName = source.readString();
        this.isVip = source.readByte() != 0;
        this.notice_type = source.readInt();
    }

    public SessionItem(Parcel in) {
        this.noble_level = in.readInt();
        this.mId = in.readInt();
        this.mType = in.readInt();
        this.uid = in.readInt();
        this.mBody = in.readString();
        this.mHi = in.readInt();
        this.mMoveMsg = in.readInt();
        this.mTime = in.readLong();
        this.mUpdateTime = in.readLong();
        this.mUnReadNum = in.readInt();
        this.zone = in.readString();
        this.courting = in.readInt();
        this.ringId = in.readInt();
        this.ringUrl = in.readString();
        this.online = in.createIntArray();
        this.in_room = in.readInt();
        this.sex = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.distance = in.readDouble();
        this.isBlack = in.readByte() != 0;
        this.hasCp = in.readByte() != 0;
        this.cpLevelName = in.readString();
        this.isVip = in.readByte() != 0;
        this.notice_type = in.readInt();
    }

    public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
        @Override
        public SessionItem createFromParcel(Parcel source) {
            return new SessionItem(source);
        }

        @Override
        public SessionItem[] newArray(int size) {
            return new SessionItem[size];
        }
    };

    /**
     * Two items with mType 0 are equal when their uids match. Otherwise equality depends on mType
     * alone: two items of type 1234 with uids 5 and 9 are equal, while an item of type 0 never
     * equals one of a nonzero type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SessionItem item = (SessionItem) o;
        if (this.mType == 0 && item.mType == 0) {
            return this.uid == item.uid;
        }
        return this.mType == item.mType;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by returning uid for mType 0 and mType otherwise, so equal
        // items always share a hash.
        return mType == 0 ? uid : mType;
    }
}
