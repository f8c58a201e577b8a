/*
 * Holds a list of entries, each with rid, uid, nick, avatar, caption, topic, picture URL and a
 * nested list of User records, so the whole set can cross Android component boundaries as one
 * Parcelable. RoomGuider writes its list with writeTypedList, each ListBean then writes its own
 * fields and a typed list of User entries, and each Parcel constructor reads them back in exactly
 * the same order. The three levels share no state beyond the Parcel being read or written.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoomGuider implements Parcelable {
    private List<ListBean> list;

    public RoomGuider(Parcel in) {
        // Reads the list written by writeToParcel; a null list is stored as length -1 and comes
        // back as null, and an empty one comes back empty.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
    }

    /**
     * Used by Parcel to rebuild RoomGuider objects; the Parcel constructor is the class's only
     * constructor, so every instance needs a Parcel to be created.
     */
    public static final Parcelable.Creator<RoomGuider> CREATOR = new Parcelable.Creator<RoomGuider>() {
        @Override
        public RoomGuider createFromParcel(Parcel source) {
            return new RoomGuider(source);
        }

        @Override
        public RoomGuider[] newArray(int size) {
            return new RoomGuider[size];
        }
    };

    /**
     * One entry of the list; rid and uid are ints here, and online_uids holds the nested User
     * records.
     */
    public static class ListBean implements Parcelable{
        private String avatar;
        private String caption;
        private String nick;

        private List<User> online_uids;
        private String pic_url;
        private int rid;
        private String topic;
        private int uid;

        /**
         * The read order must match writeToParcel exactly: rid, uid, nick, avatar, caption, topic,
         * pic_url, then the User list. Swapping two reads of the same type would silently put
         * values in the wrong fields, and a type mismatch would misread the rest of the Parcel.
         */
        public ListBean(Parcel in) {
            rid = in.readInt();
            uid = in.readInt();
            nick = in.readString();
            avatar = in.readString();
            caption = in.readString();
            topic = in.readString();
            pic_url = in.readString();
            // Needs User.CREATOR to rebuild each element; a null online_uids list round-trips as
            // null.
            online_uids = in.createTypedArrayList(User.CREATOR);
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCaption() {
            return caption;
        }

        public String getNick() {
            return nick;
        }

        public List<User> getOnline_uids() {
            return online_uids;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getRid() {
            return rid;
        }

        public String getTopic() {
            return topic;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setOnline_uids(List<User> online_uids) {
            this.online_uids = online_uids;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the read order of the ListBean Parcel constructor, so the two must always be
            // changed together.
            dest.writeInt(rid);
            dest.writeInt(uid);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeString(caption);
            dest.writeString(topic);
            dest.writeString(pic_url);
            dest.writeTypedList(online_uids);
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }

    /**
     * Minimal user record nested in ListBean; like the other two classes, it has no no-argument
     * constructor.
     */
    public static class User implements Parcelable{
        private String avatar;
        private String nick;
        private int uid;

        /**
         * Reads uid, nick and avatar in the order that writeToParcel writes them.
         */
        public User(Parcel in) {
            uid = in.readInt();
            nick = in.readString();
            avatar = in.readString();
        }

        /**
         * ListBean uses this through createTypedArrayList to rebuild each nested User.
         */
        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must stay uid, nick, avatar to match the User Parcel constructor.
            dest.writeInt(uid);
            dest.writeString(nick);
            dest.writeString(avatar);
        }
    }
}
