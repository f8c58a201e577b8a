/*
 * Holds one notice entry: a time string, highlight and msg text, an int type and issub value, and
 * a nested FromBean with the nick, avatar, sex, symbol and uid of the user it came from. FromBean
 * keeps its uid as a string and offers getIntFromUid to read it as an int. Both classes implement
 * Serializable, so a notice and its sender can be serialized together.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class IneractNoticeItem implements Serializable {

    private String time;
    private FromBean from;
    private String highlight;
    private int type;
    private String msg;
    private int issub;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIssub() {
        return issub;
    }

    public void setIssub(int issub) {
        this.issub = issub;
    }

    public static class FromBean implements Serializable{

        private int symbol;
        private String nick;
        private String avatar;
        private int sex;
        /**
         * Stored as text; getUid returns it unchanged while getIntFromUid parses it.
         */
        private String uid;

        public int getSymbol() {
            return symbol;
        }

        public void setSymbol(int symbol) {
            this.symbol = symbol;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Converts uid on demand: null, "" or "null" give 0, "42" gives 42, and any other
         * non-numeric text makes Integer.parseInt throw NumberFormatException.
         */
        public int getIntFromUid() {
            return !TextUtils.isEmpty(uid) && !uid.equals("null") ? Integer.parseInt(uid) : 0;
        }


    }
}
