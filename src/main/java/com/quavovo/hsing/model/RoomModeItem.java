/*
 * Carries a list of ConfBean entries, each with a name, a URL and several int flags and type
 * codes, across Android component boundaries as one Parcelable. The outer class writes the list
 * with writeList, which stores each element together with its class name. Its Parcel constructor
 * reads the list back into a fresh ArrayList using ConfBean's class loader, so each element is
 * rebuilt through ConfBean.CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RoomModeItem implements Parcelable{
    private List<ConfBean> conf;

    public RoomModeItem(Parcel in) {
        // This always creates a new ArrayList, so a null conf written by writeList (stored as
        // length -1) is read back as an empty list rather than null.
        in.readList(conf = new ArrayList(), ConfBean.class.getClassLoader());
    }

    /**
     * Leaves conf null until setConf is called; used when an instance is filled in code rather
     * than from a Parcel.
     */
    public RoomModeItem(){}

    public static final Creator<RoomModeItem> CREATOR = new Creator<RoomModeItem>() {
        @Override
        public RoomModeItem createFromParcel(Parcel in) {
            return new RoomModeItem(in);
        }

        @Override
        public RoomModeItem[] newArray(int size) {
            return new RoomModeItem[size];
        }
    };

    public List<ConfBean> getConf() {
        return conf;
    }

    public void setConf(List<ConfBean> conf) {
        this.conf = conf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(conf);
    }

    public static class ConfBean implements Parcelable{

        private String url;
        private String name;
        private int game_type;
        private int little_game_type;
        private int disable;
        private int eventId;
        /**
         * isSelected is an int flag rather than a boolean, so it is parcelled with writeInt like
         * the other int fields.
         */
        private int isSelected;
        /** The room type that a tab of the square page lists. */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }


        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public int getGame_type() {
            return game_type;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }

        public void setLittle_game_type(int little_game_type) {
            this.little_game_type = little_game_type;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public ConfBean(){}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order (url, name, disable, eventId, little_game_type, game_type,
            // isSelected, type) differs from the declaration order. The ConfBean Parcel
            // constructor must read in this write order, not in field order.
            parcel.writeString(url);
            parcel.writeString(name);
            parcel.writeInt(disable);
            parcel.writeInt(eventId);
            parcel.writeInt(little_game_type);
            parcel.writeInt(game_type);
            parcel.writeInt(isSelected);
            parcel.writeInt(type);
        }

        public static final Creator<ConfBean> CREATOR = new Creator<ConfBean>() {
            @Override
            public ConfBean createFromParcel(Parcel in) {
                return new ConfBean(in);
            }

            @Override
            public ConfBean[] newArray(int size) {
                return new ConfBean[size];
            }
        };

        /**
         * Reads the fields in the order that writeToParcel wrote them. Reading game_type before
         * little_game_type would swap the two values without any error, since both are ints.
         */
        public ConfBean(Parcel in) {
            url = in.readString();
            name = in.readString();
            disable = in.readInt();
            eventId = in.readInt();
            little_game_type = in.readInt();
            game_type = in.readInt();
            isSelected = in.readInt();
            type = in.readInt();
        }

    }


}
