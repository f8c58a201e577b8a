/*
 * Room description holding a nested PropersBean of display and play settings, plus game type
 * constants compared against those settings. bgmAvailable combines this room's settings with the
 * current user's mic entry, which it looks up in KRoomCore by the application's uid, to decide
 * whether background music may play. PropersBean keeps mic_mode as text and converts it on read.
 * Its int setter writes the same text form.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;

import java.io.Serializable;

public class KRoomInfo implements Serializable {
    private int roomId;
    private int type; // 房间类型
    private String name;
    private int owner;
    private int collect;
    private PropersBean propers;

    /**
     * Values returned by PropersBean.getGametype. bgmAvailable refuses background music when the
     * value equals GAME_TYPE_SING.
     */
    public static final int GAME_TYPE_CHAT = 0;
    public static final int GAME_TYPE_SING = 1;
    public static final int GAME_TYPE_VOICE = 2;

    public static final int GAME_LITTLE_TYPE_COLSE = 0;
    public static final int GAME_LITTLE_TYPE_21 = 1;
    public static final int GAME_LITTLE_TYPE_DRAW = 2;

    public int getCollect() {
        return collect;
    }

    public String getName() {
        return name;
    }

    public int getOwner() {
        return owner;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns true only when every check below passes. The current user must have a mic entry in
     * KRoomCore with propers loaded.
     */
    public boolean bgmAvailable() {
        KRoomUserInfo selfItem = KRoomCore.getInstance().findMicUser(ArbChatApplication.instance.getUid());
        // Each null check comes before the call it guards, and short-circuit || stops at the first
        // true condition, so reordering could call a method on null. A little game type of 3 or
        // the sing game type also return false. For example, gametype 0, self on mic,
        // mic_mute_op_admin 0 and little type 0 give true.
        if (getPropers() == null || getPropers().getGametype() == GAME_TYPE_SING || selfItem == null || selfItem.getPropers() == null || selfItem.getPropers().mic_mute_op_admin == 1 || getPropers().getLittle_game_type() == 3) { // 自己被禁麦,则禁用播放BGM
            return false;
        }
        return true;
    }

    /**
     * Room settings that Gson fills from the propers object. bulletin and passwd start empty, so
     * missing keys leave empty strings rather than null.
     */
    public static class PropersBean implements Serializable {
        private String chairUrl, borderUrl, wallUrl, bulletin = "", systemMsg, themeUrl, system, siteUrl, themeName,
                passwd = "", pic_url, themeDiyJson, area, limit, talk_topic, level_medal;
        private int percent, ktv_mic_model, ktv_admin_control, guess_type, little_game_type;
        private int zhuma;
        private int gametype;
        /**
         * Kept as text. getMic_mode converts it, and both setMic_mode overloads write here.
         */
        private String mic_mode;
        protected int game_tool_id; // 道具ID
        private int birthdayUid;
        private String birthdayNick;
        private String birthdayAvatar;

        public String getArea() {
            return area;
        }

        public String getBirthdayAvatar() {
            return birthdayAvatar;
        }

        public String getBirthdayNick() {
            return birthdayNick;
        }

        public int getBirthdayUid() {
            return birthdayUid;
        }

        public String getBorderUrl() {
            return borderUrl;
        }

        public String getBulletin() {
            return bulletin;
        }

        public String getChairUrl() {
            return chairUrl;
        }

        public int getGame_tool_id() {
            return game_tool_id;
        }

        public int getGametype() {
            return gametype;
        }

        public int getGuess_type() {
            return guess_type;
        }

        public int getKtv_admin_control() {
            return ktv_admin_control;
        }

        public int getKtv_mic_model() {
            return ktv_mic_model;
        }

        public String getLevel_medal() {
            return level_medal;
        }

        public String getLimit() {
            return limit;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }

        /**
         * Empty, null or "null" give 0. Other text must parse as an int, so "2" gives 2, or
         * NumberFormatException is thrown.
         */
        public int getMic_mode() {
            return (TextUtils.isEmpty(mic_mode) || mic_mode.equals("null")) ? 0 : Integer.parseInt(mic_mode);
        }

        public String getPasswd() {
            return passwd;
        }

        public int getPercent() {
            return percent;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public String getSystem() {
            return system;
        }

        public String getSystemMsg() {
            return systemMsg;
        }

        public String getTalk_topic() {
            return talk_topic;
        }

        public String getThemeDiyJson() {
            return themeDiyJson;
        }

        public String getThemeName() {
            return themeName;
        }

        public String getThemeUrl() {
            return themeUrl;
        }

        public String getWallUrl() {
            return wallUrl;
        }

        public int getZhuma() {
            return zhuma;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setBirthdayAvatar(String birthdayAvatar) {
            this.birthdayAvatar = birthdayAvatar;
        }

        public void setBirthdayNick(String birthdayNick) {
            this.birthdayNick = birthdayNick;
        }

        public void setBirthdayUid(int birthdayUid) {
            this.birthdayUid = birthdayUid;
        }

        public void setBorderUrl(String borderUrl) {
            this.borderUrl = borderUrl;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setChairUrl(String chairUrl) {
            this.chairUrl = chairUrl;
        }

        public void setGame_tool_id(int game_tool_id) {
            this.game_tool_id = game_tool_id;
        }

        public void setGametype(int gametype) {
            this.gametype = gametype;
        }

        public void setGuess_type(int guess_type) {
            this.guess_type = guess_type;
        }

        public void setKtv_admin_control(int ktv_admin_control) {
            this.ktv_admin_control = ktv_admin_control;
        }

        public void setKtv_mic_model(int ktv_mic_model) {
            this.ktv_mic_model = ktv_mic_model;
        }

        public void setLevel_medal(String level_medal) {
            this.level_medal = level_medal;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setLittle_game_type(int little_game_type) {
            this.little_game_type = little_game_type;
        }

        /**
         * Stores the text unchanged, so a non-numeric value makes a later getMic_mode call throw.
         */
        public void setMic_mode(String mode) {
            mic_mode = mode;
        }

        /**
         * Stores the decimal text, so setMic_mode(1) followed by getMic_mode() returns 1.
         */
        public void setMic_mode(int mode) {
            mic_mode = mode + "";
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public void setSystemMsg(String systemMsg) {
            this.systemMsg = systemMsg;
        }

        public void setTalk_topic(String talk_topic) {
            this.talk_topic = talk_topic;
        }

        public void setThemeDiyJson(String themeDiyJson) {
            this.themeDiyJson = themeDiyJson;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public void setThemeUrl(String themeUrl) {
            this.themeUrl = themeUrl;
        }

        public void setWallUrl(String wallUrl) {
            this.wallUrl = wallUrl;
        }

        public void setZhuma(int zhuma) {
            this.zhuma = zhuma;
        }
    }
}
