/*
 * Parcelable list of mode tools called conf, where each element is a ModToolsInfo holding string
 * metadata and three int type ids. The outer parcel holds only this typed list, and each element
 * is written and read through ModToolsInfo's own writeToParcel and CREATOR, so the element format
 * is nested inside the list format. A change to ModToolsInfo's field order changes what this class
 * reads.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomModelResInfo implements Parcelable {
    public List<ModToolsInfo> conf;

    public RoomModelResInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length, or -1 for a null list, and then each element.
        // createTypedArrayList reads that back and returns null for a null list, so conf survives
        // a round trip as null rather than as an empty list.
        dest.writeTypedList(this.conf);
    }

    public RoomModelResInfo(Parcel in) {
        this.conf = in.createTypedArrayList(ModToolsInfo.CREATOR);
    }

    public static final Creator<RoomModelResInfo> CREATOR = new Creator<RoomModelResInfo>() {
        @Override
        public RoomModelResInfo createFromParcel(Parcel source) {
            return new RoomModelResInfo(source);
        }

        @Override
        public RoomModelResInfo[] newArray(int size) {
            return new RoomModelResInfo[size];
        }
    };


    /**
     * id, status and sort_id are strings, so comparing them as text puts "10" before "9".
     */
    public static class ModToolsInfo implements Parcelable {
        public String id;
        public String name;
        public String img;
        public String desc;
        public String explain;
        public String explain2;
        public String m_types;
        public String url;
        public String status;
        public String sort_id;

        public int game_type;
        public int little_game_type;
        public int game_tool_id;

        public ModToolsInfo() {

        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order mixes ints and strings: little_game_type comes fourth, game_type and
         * game_tool_id come near the end, and explain2 is last. The Parcel constructor mirrors
         * this field by field. A Parcel carries no field tags, so one swapped line misreads every
         * value after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.img);
            dest.writeInt(this.little_game_type);
            dest.writeString(this.desc);
            dest.writeString(this.explain);
            dest.writeString(this.status);
            dest.writeString(this.sort_id);
            dest.writeString(this.m_types);
            dest.writeString(this.url);
            dest.writeInt(this.game_type);
            dest.writeInt(this.game_tool_id);
            dest.writeString(this.explain2);
        }

        public ModToolsInfo(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.img = in.readString();
            this.little_game_type = in.readInt();
            this.desc = in.readString();
            this.explain = in.readString();
            this.status = in.readString();
            this.sort_id = in.readString();
            this.m_types = in.readString();
            this.url = in.readString();
            this.game_type = in.readInt();
            this.game_tool_id = in.readInt();
            this.explain2 = in.readString();
        }

        public static final Creator<ModToolsInfo> CREATOR = new Creator<ModToolsInfo>() {
            @Override
            public ModToolsInfo createFromParcel(Parcel source) {
                return new ModToolsInfo(source);
            }

            @Override
            public ModToolsInfo[] newArray(int size) {
                return new ModToolsInfo[size];
            }
        };
    }
}
