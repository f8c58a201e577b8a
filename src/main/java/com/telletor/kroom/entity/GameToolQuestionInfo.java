/*
 * Parcelable question record. reset clears it for reuse, setting the strings it covers to empty,
 * id and type to 0, showAnser to false and m_type to -1.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameToolQuestionInfo implements Parcelable {

    public int id;
    public int type;
    public String name;
    public String desc;
    public String utime;
    public int m_type;
    public String answer;
    public boolean showAnser;

    public GameToolQuestionInfo() {
    }

    public GameToolQuestionInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        desc = in.readString();
        // answer is read before utime, matching writeToParcel rather than field order; swapping
        // the two would mix up the strings.
        answer = in.readString();
        utime = in.readString();
        m_type = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        showAnser = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void reset() {
        id = 0;
        type = 0;
        name = "";
        desc = "";
        answer = "";
        showAnser = false;
        m_type = -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(answer);
        dest.writeString(utime);
        dest.writeInt(m_type);
        dest.writeByte((byte) (showAnser ? 1 : 0));
    }

    public static final Creator<GameToolQuestionInfo> CREATOR = new Creator<GameToolQuestionInfo>() {
        @Override
        public GameToolQuestionInfo createFromParcel(Parcel in) {
            return new GameToolQuestionInfo(in);
        }

        @Override
        public GameToolQuestionInfo[] newArray(int size) {
            return new GameToolQuestionInfo[size];
        }
    };

}
