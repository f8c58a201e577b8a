/*
 * Per-user preference store whose name is mufish_ plus the current uid, so each account's flags
 * and dates stay apart. getInstance lazily creates one shared instance with double-checked locking
 * on the volatile field. The day checks compare today's formatted date with a stored date and
 * count as due whenever the two differ, including when nothing has been stored yet.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;

/**
 * <p>
 * 所以记录用户数据的都放这里，用uid区分下
 */
public class LoginedSPUtil extends BaseSPUtil {
    public static volatile LoginedSPUtil instance;

    public LoginedSPUtil(ArbChatApplication context) {
        super(context);
    }

    public static LoginedSPUtil getInstance() {
        if (instance == null) {
            synchronized (LoginedSPUtil.class) {
                if (instance == null) {
                    instance = new LoginedSPUtil(ArbChatApplication.instance);
                }
            }
        }
        return instance;
    }

    @Override
    public String getStoreName() {
        return "mufish_" + ArbChatApplication.instance.getUid();
    }

    public boolean isFbBaseInfoSet() {
        return getBoolean("set_base_info_fb", false);
    }

    public boolean isGoogleBaseInfoSet() {
        return getBoolean("set_base_info_google", false);
    }

    public boolean isPhoneBaseInfoSet() {
        return getBoolean("ser_base_info_phone", false);
    }

    public String getCancelAskId(int askId) {
        return getString("cp_cancel_askid_" + askId, "");
    }

    public String getCourtingAskId(int askId) {
        return getString("cp_courting_askid_" + askId, "");
    }

    public boolean isRoomCollectionDue(int rid) {
        return !DateUtil.formatDate(System.currentTimeMillis()).equals(getString("room_collection_for_day_" + rid, ""));
    }

    public boolean isRoomShareDue(int rid) {
        return !DateUtil.formatDate(System.currentTimeMillis()).equals(getString("room_share_for_day_" + rid, ""));
    }

    /**
     * Stores the password and the save time in milliseconds, separated by a space, under
     * PWD_ROOM_ID_ followed by the room id. For example, room 12 with pwd abc uses the key
     * PWD_ROOM_ID_12.
     */
    public void saveRoomPwd(int rid, String pwd) {
        saveString(Utils.formatArgs("PWD_ROOM_ID_%s", rid), Utils.formatArgs("%s %s", pwd, System.currentTimeMillis()));
    }

    public boolean isSignDue() {
        return !getString("sign_last_day", "").equals(DateUtil.formatDate(System.currentTimeMillis()));
    }
}
