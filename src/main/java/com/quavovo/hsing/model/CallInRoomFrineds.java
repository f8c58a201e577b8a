/*
 * Serializable result listing friends who are in rooms, with a total count, a fans count and one
 * ListBean row per friend. ListBean exposes room and game fields both directly and through
 * accessors. getNick shortens long nicknames using a limit read from an integer resource through
 * ArbChatApplication.instance, so that instance must exist before getNick is called.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import java.io.Serializable;
import java.util.List;

public class CallInRoomFrineds implements Serializable {

    private int count;
    private int callFansCnt;
    private List<ListBean> list;

    public int getCallFansCnt() {
        return callFansCnt;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCallFansCnt(int callFansCnt) {
        this.callFansCnt = callFansCnt;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable{

        /**
         * Fields are public; rid, avatar, talk_topic and nick have no setters here, and rid,
         * avatar and talk_topic have no getters.
         */
        public int game_type;
        public int little_game_type;
        public String nick;
        public int pushType;
        public String roomType;
        public String topic_name;
        public int uid;
        public int usercnt;
        public int rid;
        public String avatar;
        public String talk_topic;

        public int getGame_type() {
            return game_type;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }

        /**
         * Returns "" for a null or empty nick, and returns the nick unchanged when it is at most
         * max characters. Longer nicks become the first max characters plus an ellipsis, so with
         * max 6, "abcdefgh" becomes "abcdef…". Length counts UTF-16 units, so a surrogate pair can
         * be split at the cut.
         */
        public String getNick()
        {
            int max = ArbChatApplication.instance.getResources().getInteger(R.integer.in_room_max_nick_Length);
            if (!TextUtils.isEmpty(nick)) {
                if (nick.length() > max) {
                    return nick.substring(0, max) + "…";
                }
                return nick;
            }
            return "";
        }

        /**
         * Boxes the int field, so the result is never null.
         */
        public Integer getPushType() {
            return pushType;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public int getUid() {
            return uid;
        }

        public int getUsercnt() {
            return usercnt;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public void setLittle_game_type(int little_game_type) {
            this.little_game_type = little_game_type;
        }

        /**
         * The argument is unboxed into an int field, so passing null throws NullPointerException.
         */
        public void setPushType(Integer pushType) {
            this.pushType = pushType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsercnt(int usercnt) {
            this.usercnt = usercnt;
        }
    }
}
