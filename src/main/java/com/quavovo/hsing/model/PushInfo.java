/*
 * Holds four lists: CallFansBean entries, OnRoomBean entries, PushRids entries and a plain list of
 * Integer rids. Every field is private with one getter and one setter and no logic, so a list left
 * unset is returned as null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class PushInfo implements Serializable {
    private List<CallFansBean> callFans;
    private List<OnRoomBean> onRoom;
    private List<PushRids> pushRids;
    /**
     * Holds only numbers, while pushRids pairs each rid with a pic_url. Nothing here keeps the two
     * lists in step.
     */
    private List<Integer> rids;

    public List<CallFansBean> getCallFans() {
        return callFans;
    }

    public List<OnRoomBean> getOnRoom() {
        return onRoom;
    }

    public List<PushRids> getPushRids() {
        return pushRids;
    }

    public List<Integer> getRids() {
        return rids;
    }

    public void setCallFans(List<CallFansBean> callFans) {
        this.callFans = callFans;
    }

    public void setOnRoom(List<OnRoomBean> onRoom) {
        this.onRoom = onRoom;
    }

    public void setPushRids(List<PushRids> pushRids) {
        this.pushRids = pushRids;
    }

    public void setRids(List<Integer> rids) {
        this.rids = rids;
    }

    /**
     * CallFansBean and OnRoomBean have identical fields and accessors but are separate types. One
     * cannot be passed where the other is expected, and a change to one is not shared with the
     * other.
     */
    public static class CallFansBean implements Serializable{
        /**
         * Three avatar strings under different names plus a nick. The class itself never chooses
         * between the avatars.
         */
        private String avatar;
        private String avatar_medium;
        private String avatar_small;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_medium() {
            return avatar_medium;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_medium(String avatar_medium) {
            this.avatar_medium = avatar_medium;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }

    /**
     * Same four fields as CallFansBean, kept as its own Serializable type.
     */
    public static class OnRoomBean implements Serializable{
        private String avatar;
        private String avatar_medium;
        private String avatar_small;
        private String nick;

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_medium() {
            return avatar_medium;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setAvatar_medium(String avatar_medium) {
            this.avatar_medium = avatar_medium;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }
}
