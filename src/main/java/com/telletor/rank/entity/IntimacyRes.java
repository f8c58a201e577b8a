/*
 * Intimacy ranking response made of plain Java-serializable beans: the caller's own entry, a
 * ranked list of user pairs, each with left and right UserBean records and hidden display info,
 * and an int lastWeekPrize.
 */
package com.telletor.rank.entity;

import java.io.Serializable;
import java.util.List;

public class IntimacyRes implements Serializable {

    public RanklistBean myself;
    public List<RanklistBean> ranklist;
    public int lastWeekPrize;

    /**
     * uid1 and uid2 are strings here while UserBean.uid is an int, so matching a pair to its users
     * needs a conversion.
     */
    public static class RanklistBean implements Serializable {
        /**
         * rank : 排名
         * uid1 / uid2 : 用户id
         * score : 亲密度
         */

        public int rank;
        public String uid1;
        public String uid2;
        public int score;
        public UserBean leftUser;
        public UserBean rightUser;
        public HiddenInfoDTO hidden_info;
    }

    public static class UserBean implements Serializable {
        public int uid;
        public String nick;
        public String avatar;
        public int sex;
        public int noble_level;
    }

    /**
     * Same three display strings as the other hidden-info holders, with the nick setter named
     * setNickX.
     */
    public static class HiddenInfoDTO implements Serializable{

        private String nick;
        private String avatar;
        private String avatarFrame;

        public String getNick() {
            return nick;
        }

        public void setNickX(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }
    }
}
