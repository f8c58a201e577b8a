/*
 * Friend or group request record: a local row id, a type code, the applicant or group id and
 * names, the request words, a result code, a timestamp, and deprecated, new and uid markers. The
 * RESULT_ and TYPE_ constants list the codes the code names, and isGroupSub splits person requests
 * from group ones using type. It moves between Android components as a Parcelable: writeToParcel
 * and the Parcel constructor share one positional field order, and CREATOR links them.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subscribe implements Parcelable {
    public static final int RESULT_WAIT = 0;
    public static final int RESULT_ACCEPT = 1;
    public static final int RESULT_REJECT = 2;
    public static final int RESULT_FAIL_FULL = 3;
    public static final int RESULT_FAIL_LIMIT = 4;
    public static final int RESULT_FAIL_NOT_EXISTS = 5;

    public static final int TYPE_APPLY = 1;
    public static final int TYPE_APPLY_RESULT = 2;
    public static final int TYPE_GROUP_INVITE = 3;
    public static final int TYPE_GROUP_INVITE_RESULT = 4;
    public static final int TYPE_GROUP_APPLY = 5;
    public static final int TYPE_GROUP_APPLY_RESULT = 6;

    public long _id;
    public int type;
    public int id;     // 申请人id 或 group id
    public String name;     // 申请人名 或 group name
    public String nick;     // 申请人nick 或 group name
    public String word;     // 申请词
    public int result;  // 申请结果
    public long timestamp;

    public int deprecated;  // 是否废弃
    public int mIsNew;  // 是否新申请
    public int mUid;

    /**
     * Returns true for every type other than TYPE_APPLY (1) and TYPE_APPLY_RESULT (2). So 3
     * through 6 count as group requests, and so do unlisted values such as 0, the default after
     * the no-argument constructor.
     */
    public boolean isGroupSub() {
        return (type != TYPE_APPLY && type != TYPE_APPLY_RESULT);
    }

    /**
     * Debug text with every field except the isGroupSub result. mIsNew prints as "isnew" and mUid
     * as "uid".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Subscribe [_id=").append(_id)
                .append(", type=").append(type)
                .append(", id=").append(id)
                .append(", name=").append(name)
                .append(", nick=").append(nick)
                .append(", word=").append(word)
                .append(", result=").append(result)
                .append(", timestamp=").append(timestamp)
                .append(", deprecated=").append(deprecated)
                .append(", isnew=").append(mIsNew)
                .append(", uid=").append(mUid)
                .append("]");
        return sb.toString();
    }

    public Subscribe() {
    }

    /**
     * Parameters go to fields in order. isnew maps to mIsNew and uid to mUid.
     */
    public Subscribe(long _id, int type, int id, String name, String nick, String word,
                     int result, long timestamp, int deprecated, int isnew, int uid) {
        this._id = _id;
        this.type = type;
        this.id = id;
        this.name = name;
        this.nick = nick;
        this.word = word;
        this.result = result;
        this.timestamp = timestamp;
        this.deprecated = deprecated;
        this.mIsNew = isnew;
        mUid = uid;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The write order is _id, type, id, name, nick, word, result, timestamp, deprecated, mIsNew,
     * mUid. Parcel keeps no field names, so the Parcel constructor must read in this exact
     * sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.word);
        dest.writeInt(this.result);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.deprecated);
        dest.writeInt(this.mIsNew);
        dest.writeInt(this.mUid);
    }


    /**
     * Positional mirror of writeToParcel. A mismatch in order or in long versus int width would
     * corrupt every later field.
     */
    public Subscribe(Parcel in) {
        this._id = in.readLong();
        this.type = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.nick = in.readString();
        this.word = in.readString();
        this.result = in.readInt();
        this.timestamp = in.readLong();
        this.deprecated = in.readInt();
        this.mIsNew = in.readInt();
        this.mUid = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild Subscribe objects from a Parcel.
     */
    public static final Creator<Subscribe> CREATOR = new Creator<Subscribe>() {
        @Override
        public Subscribe createFromParcel(Parcel source) {
            return new Subscribe(source);
        }

        @Override
        public Subscribe[] newArray(int size) {
            return new Subscribe[size];
        }
    };
}
