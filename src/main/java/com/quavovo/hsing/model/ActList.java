/*
 * Serializable wrapper around a list of activity summaries. Each ListBean carries the theme, begin
 * and end times and colors, room id, counts, join flag and participant entries. ListBean also
 * derives display values: two time strings formatted through DateUtil after scaling the stored
 * times, and a fixed Chinese theme name chosen by themeType. The nested UserListBean keeps an
 * avatar and a uid for each participant.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.DateUtil;

import java.io.Serializable;
import java.util.List;

public class ActList implements Serializable
{

    /**
     * Null until setList runs, and getList hands back this same list object.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable{

        /**
         * Held as a String here, while ActInfo keeps actId as an int.
         */
        private String actId;
        private String beginColor;
        private long beginTime;
        private String bulletin;
        private String endColor;
        private long endTime;
        private int joinUser;
        private String pic_url;
        private int rid;
        private int status;
        private String themeImage;
        private String themeName;
        private int themeType;
        private String topic;
        private int usercnt;
        private boolean isJoin;
        private List<UserListBean> userList;

        public String getActId() {
            return actId;
        }

        public String getBeginColor() {
            return beginColor;
        }

        public long getBeginTime() {
            return beginTime;
        }
        
        /**
         * Scales beginTime by 1000 before passing it to DateUtil.formatSlashDateTime, so a stored
         * 1600000000 is passed as 1600000000000. The multiply is done on a long, so realistic
         * values do not overflow.
         */
        public String getBeginTimeS() {
            return DateUtil.formatSlashDateTime(beginTime * 1000);
        }

        public String getBulletin() {
            return bulletin;
        }

        public String getEndColor() {
            return endColor;
        }

        public long getEndTime() {
            return endTime;
        }
        
        /**
         * Same scaling by 1000 as getBeginTimeS, applied to endTime.
         */
        public String getEndTimeS() {
            return DateUtil.formatSlashDateTime(endTime * 1000);
        }

        public int getJoinUser() {
            return joinUser;
        }

        public String getPic_url() {
            return pic_url;
        }

        public int getRid() {
            return rid;
        }

        public int getStatus() {
            return status;
        }

        public String getThemeImage() {
            return themeImage;
        }

        public String getThemeName() {
            return themeName;
        }

        public int getThemeType() {
            return themeType;
        }

        public String getTopic() {
            return topic;
        }

        /**
         * Maps themeType to a fixed Chinese label: 1 sweet date, 2 PK duel, 3 old-style birthday
         * party, 4 romantic wedding, 13 new-style birthday party. Any other value, such as 0 or 5
         * to 12, leaves name at the empty string, so callers get "" and never null. The labels are
         * written into the code and are not read from resources.
         */
        public String getTypeName() {
            String name = "";
            switch (themeType) {
            case 1:
                name = "甜蜜约会";
                break;
            case 2:
                name = "PK对决";
                break;
            case 3:
                name = "旧版生日派对";
                break;
            case 4:
                name = "浪漫婚礼";
                break;
            case 13:
                name = "新版生日派对";
                break;
            }
            return name;
        }

        public int getUsercnt() {
            return usercnt;
        }
        
        /**
         * getJoin and isJoin both return the one isJoin field, and setJoin is its only setter.
         */
        public boolean getJoin() {
            return isJoin;
        }
        
        public boolean isJoin() {
            return isJoin;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public void setBeginColor(String beginColor) {
            this.beginColor = beginColor;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setEndColor(String endColor) {
            this.endColor = endColor;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setJoinUser(int joinUser) {
            this.joinUser = joinUser;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setThemeImage(String themeImage) {
            this.themeImage = themeImage;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public void setThemeType(int themeType) {
            this.themeType = themeType;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setUsercnt(int usercnt) {
            this.usercnt = usercnt;
        }
        
        public void setJoin(boolean isJoin) {
            this.isJoin = isJoin;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        /**
         * One participant entry; uid is 0 unless it is set.
         */
        public static class UserListBean implements Serializable{

            private String avatar;
            private int uid;

            public String getAvatar() {
                return avatar;
            }

            public int getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }

}
