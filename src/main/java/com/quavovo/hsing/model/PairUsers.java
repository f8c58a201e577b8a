/*
 * Holds like and pairing data whose numeric values sometimes arrive as strings. likeMeNums, and
 * the uid and is_new of each PairingRetBean, are stored as String and converted to int only in
 * their getters. Each such getter returns 0 for null or empty text and otherwise calls
 * Integer.parseInt, so a non-numeric value makes it throw NumberFormatException. VipBean is also
 * reused by PairStatus.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PairUsers implements Serializable {

    private String likeMeNums;
    private int start;
    private int likeMeCnt;
    private VipBean vip;
    private int newPairingCount;
    private List<PairingRetBean> pairing_ret;
    private List<LikeMeListBean> likeMeList;

    public int getLikeMeCnt() {
        return likeMeCnt;
    }

    public List<LikeMeListBean> getLikeMeList() {
        return likeMeList;
    }

    /**
     * For example, null or "" gives 0 and "12" gives 12, while " 12" or "1.5" throws, since
     * parseInt accepts no spaces or decimals. likeMeCnt is a separate int field that this class
     * never reconciles with this value.
     */
    public int getLikeMeNums() {

        if (TextUtils.isEmpty(likeMeNums)) {
            return 0;
        }
        return Integer.parseInt(likeMeNums);
    }


    public int getNewPairingCount() {
        return newPairingCount;
    }

    public List<PairingRetBean> getPairing_ret() {
        return pairing_ret;
    }

    public int getStart() {
        return start;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setLikeMeCnt(int likeMeCnt) {
        this.likeMeCnt = likeMeCnt;
    }

    public void setLikeMeList(List<LikeMeListBean> likeMeList) {
        this.likeMeList = likeMeList;
    }

    public void setLikeMeNums(String likeMeNums) {
        this.likeMeNums = likeMeNums;
    }

    public void setNewPairingCount(int newPairingCount) {
        this.newPairingCount = newPairingCount;
    }

    public void setPairing_ret(List<PairingRetBean> pairing_ret) {
        this.pairing_ret = pairing_ret;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }


    public static class VipBean implements Serializable {

        /**
         * The only field. It has no accessors, so it is read and written directly.
         */
        public long etime;

    }

    public static class PairingRetBean implements Serializable {

        private String uid;
        private long created_at;
        private String avatar;
        private String is_new;

        public String getAvatar() {
            return avatar;
        }

        public long getCreated_at() {
            return created_at;
        }

        /**
         * Same rule as getLikeMeNums: "1" gives 1 and empty text gives 0.
         */
        public int getIs_new() {
            if (TextUtils.isEmpty(is_new)) return 0;
            return Integer.parseInt(is_new);
        }

        /**
         * Parsed on every call rather than cached, so a bad value fails at each read, not when it
         * is set.
         */
        public int getUid() {
            if (TextUtils.isEmpty(uid)) return 0;
            return Integer.parseInt(uid);
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class LikeMeListBean implements Serializable {

        private String uid;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        /**
         * Unlike PairingRetBean, uid here stays a String and is returned unparsed.
         */
        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
