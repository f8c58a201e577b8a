/*
 * Parcelable description of a room mode: game type and sub-type, event id, type, tool id, url,
 * name, a disable value and a local image resource id.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomModelInfo implements Parcelable {

    public int game_type;
    public int little_game_type;
    public int eventId;
    public int type;
    public int game_tool_id;
    public String url;
    public String name;
    public int disable;
    public int localImgeRes;

    /**
     * Sets only game_type, little_game_type, name, url and localImgeRes, so eventId, type,
     * game_tool_id and disable stay 0.
     */
    public RoomModelInfo(int bigtype, int smallType, String name, String url, int res) {
        this.game_type = bigtype;
        this.little_game_type = smallType;
        this.url = url;
        this.name = name;
        this.localImgeRes = res;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * game_tool_id is written last, after localImgeRes, rather than next to the other type fields.
     * The Parcel constructor reads in exactly this order, so any new field has to go in the same
     * position in both places, otherwise every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.game_type);
        dest.writeInt(this.little_game_type);
        dest.writeInt(this.eventId);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeInt(this.disable);
        dest.writeInt(this.localImgeRes);
        dest.writeInt(this.game_tool_id);
    }

    public RoomModelInfo() {
    }

    public RoomModelInfo(Parcel in) {
        this.game_type = in.readInt();
        this.little_game_type = in.readInt();
        this.eventId = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
        this.name = in.readString();
        this.disable = in.readInt();
        this.localImgeRes = in.readInt();
        this.game_tool_id = in.readInt();
    }

    public static final Creator<RoomModelInfo> CREATOR = new Creator<RoomModelInfo>() {
        @Override
        public RoomModelInfo createFromParcel(Parcel source) {
            return new RoomModelInfo(source);
        }

        @Override
        public RoomModelInfo[] newArray(int size) {
            return new RoomModelInfo[size];
        }
    };
}
