/*
 * Parcelable response holding two lists, tools of ToolsInfo and m_types of MTypesInfo.
 * writeToParcel nests each list with writeTypedList, which calls each element's writeToParcel. The
 * Parcel constructor rebuilds the lists in the same order through each nested CREATOR, so the two
 * list reads must keep that order. Each nested class has its own read and write sequence, and that
 * sequence differs from its field declaration order.
 */
package com.telletor.kroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameToolsRes implements Parcelable {

    public List<ToolsInfo> tools;
    public List<MTypesInfo> m_types;

    public static class MTypesInfo implements Parcelable {

        public String name;
        public int m_type;
        public String id;
        public String sort_id;

        /**
         * Builds an entry with only name and m_type; id and sort_id stay null, which writeString
         * accepts.
         */
        public MTypesInfo(String name, int m_type) {
            this.name = name;
            this.m_type = m_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // id is written first, before name, unlike the argument order of the two-argument
            // constructor; the Parcel constructor reads in this write order.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.m_type);
            dest.writeString(this.sort_id);
        }

        public MTypesInfo() {
        }

        public MTypesInfo(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.m_type = in.readInt();
            this.sort_id = in.readString();
        }

        public static final Parcelable.Creator<MTypesInfo> CREATOR = new Parcelable.Creator<MTypesInfo>() {
            @Override
            public MTypesInfo createFromParcel(Parcel source) {
                return new MTypesInfo(source);
            }

            @Override
            public MTypesInfo[] newArray(int size) {
                return new MTypesInfo[size];
            }
        };
    }

    /**
     * Tool description; its m_types is a single String, unlike the list of the same name in
     * GameToolsRes.
     */
    public static class ToolsInfo implements Parcelable {
        public String id;
        public String m_types;
        public String name;
        public String desc;
        public String img;
        public String explain;
        public String status;
        public String sort_id;
        public int game_tool_id;
        public String explain2;
        public int little_game_type;

        public ToolsInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, name, img, little_game_type, desc, explain, status, sort_id,
            // m_types, game_tool_id, explain2. The Parcel constructor reads in exactly this order,
            // and any mismatch would put values into the wrong fields or read ints as strings.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.img);
            dest.writeInt(this.little_game_type);
            dest.writeString(this.desc);
            dest.writeString(this.explain);
            dest.writeString(this.status);
            dest.writeString(this.sort_id);
            dest.writeString(this.m_types);
            dest.writeInt(this.game_tool_id);
            dest.writeString(this.explain2);
        }

        public ToolsInfo(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.img = in.readString();
            this.little_game_type = in.readInt();
            this.desc = in.readString();
            this.explain = in.readString();
            this.status = in.readString();
            this.sort_id = in.readString();
            this.m_types = in.readString();
            this.game_tool_id = in.readInt();
            this.explain2 = in.readString();
        }

        public static final Creator<ToolsInfo> CREATOR = new Creator<ToolsInfo>() {
            @Override
            public ToolsInfo createFromParcel(Parcel in) {
                return new ToolsInfo(in);
            }

            @Override
            public ToolsInfo[] newArray(int size) {
                return new ToolsInfo[size];
            }
        };
    }

    public GameToolsRes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tools is written before m_types, and the constructor reads them back in that order.
        dest.writeTypedList(this.tools);
        dest.writeTypedList(this.m_types);
    }

    public GameToolsRes(Parcel in) {
        // A list written as null comes back null, and an empty list comes back as an empty
        // ArrayList.
        this.tools = in.createTypedArrayList(ToolsInfo.CREATOR);
        this.m_types = in.createTypedArrayList(MTypesInfo.CREATOR);
    }

    public static final Parcelable.Creator<GameToolsRes> CREATOR = new Parcelable.Creator<GameToolsRes>() {
        @Override
        public GameToolsRes createFromParcel(Parcel source) {
            return new GameToolsRes(source);
        }

        @Override
        public GameToolsRes[] newArray(int size) {
            return new GameToolsRes[size];
        }
    };
}
