/*
 * Holds one fetched record set: a list of log entries plus a single sender profile, both reached
 * through plain getters and setters with no logic of their own. Every class here implements
 * Serializable, so the whole object graph, including each LogsBean in the list, can be written out
 * with standard Java serialization as long as the list implementation supports it.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class FetchRoomBags implements Serializable {
    /**
     * Null until setLogs is called; nothing here creates an empty list by default.
     */
    private List<LogsBean> logs;
    /**
     * One sender for the whole record set, while each log entry also carries its own sender
     * string.
     */
    private SenderBean sender;

    public List<LogsBean> getLogs() {
        return logs;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    /**
     * Sender profile; sub_type is an int whose values are not interpreted anywhere in this class.
     */
    public static class SenderBean implements Serializable{
        private String avatar;
        private String nick;
        private int sub_type;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public int getSub_type() {
            return sub_type;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSub_type(int sub_type) {
            this.sub_type = sub_type;
        }
    }

    /**
     * One log entry. Every field except type is kept as a String, so numeric values such as coins
     * must be parsed by the caller before arithmetic, and comparing them as text orders "100"
     * before "20".
     */
    public static class LogsBean implements Serializable {
        private String id;
        private String rid;
        private String sender;
        private String receiver;
        private String name;
        /**
         * Kept as text; parse before summing.
         */
        private String coins;
        private String image;
        private int type;
        private String gid;
        /**
         * Timestamp kept as an unparsed string in whatever format the source supplies.
         */
        private String created_at;
        private String receiverAvatar;
        private String receiverNick;

        public String getCoins() {
            return coins;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getGid() {
            return gid;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceiverAvatar() {
            return receiverAvatar;
        }

        public String getReceiverNick() {
            return receiverNick;
        }

        public String getRid() {
            return rid;
        }

        public String getSender() {
            return sender;
        }

        public int getType() {
            return type;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setReceiverAvatar(String receiverAvatar) {
            this.receiverAvatar = receiverAvatar;
        }

        public void setReceiverNick(String receiverNick) {
            this.receiverNick = receiverNick;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
