/*
 * Holds a list of RoomInfo entries. The wrapper is not Parcelable, but each RoomInfo is, so a
 * single room can be passed through a Parcel.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class ExitRoomRes {

    @Keep
    public List<RoomInfo> list;

    /**
     * Room summary of nine fields, written and read in one fixed order: rid, the three game ints,
     * pic_url, usercnt, then topic, tag_url and game_tool_name.
     */
    public static class RoomInfo implements Parcelable {

        public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
            @Override
            public RoomInfo createFromParcel(Parcel in) {
                return new RoomInfo(in);
            }

            @Override
            public RoomInfo[] newArray(int size) {
                return new RoomInfo[size];
            }
        };
        public int rid;
        public int game_type;
        public int game_tool_id;
        public int little_game_type;
        public String pic_url;
        public int usercnt;
        public String topic;
        public String tag_url;
        public String game_tool_name;

        public RoomInfo(Parcel in) {
            rid = in.readInt();
            game_type = in.readInt();
            game_tool_id = in.readInt();
            little_game_type = in.readInt();
            pic_url = in.readString();
            usercnt = in.readInt();
            topic = in.readString();
            tag_url = in.readString();
            game_tool_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rid);
            dest.writeInt(game_type);
            dest.writeInt(game_tool_id);
            dest.writeInt(little_game_type);
            dest.writeString(pic_url);
            dest.writeInt(usercnt);
            dest.writeString(topic);
            dest.writeString(tag_url);
            dest.writeString(game_tool_name);
        }
    }

}
