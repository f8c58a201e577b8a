/*
 * Holds one user's profile as the server sends it and turns it into values ready for display. The
 * static parseFromJson copies each key that is present from an org.json object into fields, and
 * parseFormJson does the same for every element of an array. Most counters stay as the raw JSON
 * text until an int getter is called; that getter treats empty text or the word null as 0. Nested
 * types carry grouped sub-objects: CpInfo with its level bean, Family and GuildInfo move through
 * Android Parcels, while the VIP, hidden-settings, view-count and extra-profile beans are filled
 * by JsonParser. Helper methods derive a zodiac name from a birthday, a seven-day newcomer flag
 * from the registration time, and whether an image URL is already in Glide's disk cache.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.reflect.TypeToken;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.onlinematch.entity.LabelInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UiHelpersKt;

//新的用户信息类
public class NewUserInfo implements Serializable {

    /**
     * parseFromJson sets each field in this block from the key of the same name, and only when
     * that key is present, so a missing key leaves the Java default of null, false or 0.
     */
    public String mobile;
    public boolean isPresident;
    public int whitelist;
    public boolean isEnthusiast;
    public boolean isRookie;

    /**
     * Kept as text. getUid parses it and setUid writes it from an int. parseFromJson puts "0" here
     * when the key is absent, so getUid returns 0 for such a user rather than failing.
     */
    public String uid;
    public String nick;
    public String birthday;
    public String identity;
    /**
     * height through perfect hold numbers as text. Their int getters map empty text and the
     * literal string null to 0 and pass anything else straight to Integer.parseInt, so the text
     * must be a plain decimal integer such as "170".
     */
    public String height;
    /**
     * Filled from the JSON key "fans", not "fansNum".
     */
    public String fansNum;
    /**
     * Filled from the JSON key "subs"; getFocusNum converts it to an int.
     */
    public String focusNum;
    public String likes;
    public String photos;
    public String songs;
    public String perfect;
    public String age;
    /**
     * Text such as "3.14159". getDistance cuts it to two decimals, and setDistance writes it back
     * from a double.
     */
    public String distance;
    public String avatar;
    public String friend;
    public String level;
    public String listen;
    public String sex;
    public String school;
    /**
     * Read with optBoolean, so a value that is neither a boolean nor the text true or false reads
     * as false.
     */
    public boolean lock;
    public String levelName;
    public String singerScore;// 歌手分
    public int singerRank;
    public boolean hasApplyGuild;
    public int clientMicType;
    public String sign;
    public String zone;
    /**
     * When the parsed extra block has a non-empty area, parseFromJson copies that area over zone,
     * so zone ends up as the area whenever both are sent.
     */
    public UinfoExtraBean uinfo_extra;
    public int audit_avatar;
    public int symbol;
    public int voice_phone;
    public boolean isBlack;// 是否为黑名单
    public int video_phone;
    /**
     * Starts at a value from Constants. parseFromJson replaces it with the "constellation" key
     * when present, and getConstellationByBirthday overwrites it with a localized sign name.
     */
    public String constellation = Constants.capricornusAppId;
    public ViewMeBean view_me;//查看我的信息
    /**
     * Filled from the JSON key "hidden_settings", whose spelling differs from this field's name.
     */
    public HiddenSettingsDTO hiddenSettings;
    public int noble_level;
    public int wealthLv;//财富标识
    public int wealthExp;//财富值（贡献值）
    public int nextWealthLvExp;//下一个财富等级所需要的贡献值

    /**
     * Coin amounts for video, voice and message contact, each with a matching default amount.
     * parseFromJson reads every one with optInt, so a non-numeric value becomes 0.
     */
    public int video2UNeedCoins;
    public int video2UNeedDefaultCoins;
    public int voice2UNeedCoins;
    public int voice2UNeedDefaultCoins;
    public int im2UNeedCoins;
    public int im2UNeedDefaultCoins;
    public int imReplyWordLimit;

    public String beans;
    public String tag;
    public String carFrame;
    /**
     * Text flag; hasIssub treats only the exact string "1" as set.
     */
    public String issub;
    private String roomType;


    /**
     * Calls equals on the literal, so a null issub yields false instead of throwing. "0", " 1" and
     * "true" also yield false.
     */
    public boolean hasIssub() {
        return "1".equals(issub);
    }

    /**
     * Returns in_room, which is declared further down and filled from the "in_room" key.
     */
    public int getIn_room() {
        return in_room;
    }


    public String getIssub() {
        return issub;
    }

    /**
     * medal holds medal image URLs and medalRes holds the animated backgrounds for the same
     * positions. getNewMedals pairs the two lists by index.
     */
    public List<String> medal;
    public List<String> medalRes;
    public String charm;
    public String cost;

    public String rid;
    public String days;
    /**
     * Defaults to 10. parseFromJson overwrites it with optInt, so a "role" that is present but not
     * numeric becomes 0 rather than keeping 10.
     */
    private int role = 10;
    public String infoBgImg;//用户信息页用户背景
    public String avatarFrame;

    public int in_room;

    public boolean isAdventureKing;

    public List<String> getMedal() {
        return medal;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }


    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public int muteOp;//0正常用户、1被管理员禁麦
    public int muteOpAdmi;//0未授权、1管理员

    /**
     * Registration time in seconds, since newUserFor7day multiplies it by 1000 before comparing it
     * with System.currentTimeMillis.
     */
    public long regtime;//注册时间
    /**
     * The isBanned value that marks a banned user; compare isBanned against it.
     */
    public static final int BANNED = 1;//封禁

    public int isBanned;//是否封禁
    public boolean usong_has_update;//是否更新过歌曲
    /**
     * parseFromJson casts each array element to String. A non-string element ends the copy at that
     * point; the titles read before it are kept and the rest of the profile still parses.
     */
    public List<String> actTitles; //符合条件的活动对应的特殊称号

    /**
     * Filled by JsonParser from the "pretty_uid_info" object; the uid is kept as text beside its
     * level.
     */
    public class PrettyUidInfo implements Serializable {
        public String uid;
        public int level;
    }


    public PrettyUidInfo pretty_uid_info;

    public CpInfo cp_info;

    public int real_flag;



    /*VipInfo 会员消息*/
    public VipInfoBean vip_info;
    /**
     * Private, yet parseFromJson sets it directly, since that static method belongs to this class.
     */
    private String chatBubble;

    /**
     * Once parseFromJson gets past the label step, this is never null: a missing or unparsable
     * value becomes an empty list.
     */
    public List<LabelInfo> user_label;

    /**
     * Raw popularity text; getPopular returns it shortened with a k suffix for values above 1000.
     */
    private String popular;// 人气值

    /**
     * Built by hand from the "family" object; only family_id, level and tag are read.
     */
    public Family family;//家族
    public GuildInfo guild; // 公会信息


    /**
     * Returns a new list with one NewMedal per medal URL, and attaches the resource URL from
     * medalRes at the same index when that list is long enough. Example: medal [a, b, c] with
     * medalRes [x] gives three medals, and only the first has a resource URL. A null medal list
     * gives an empty list, and medalRes on its own is ignored.
     */
    public List<NewMedal> getNewMedals() {
        ArrayList<NewMedal> nowMedals = new ArrayList<NewMedal>();
        if (medal != null) {
            int count = medal.size();
            for (int i = 0; i < count; i++) {
                NewMedal newMedal = new NewMedal();
                newMedal.setUrl(medal.get(i));
                if (medalRes != null && medalRes.size() > i) {
                    newMedal.setResource_url(medalRes.get(i));  //动态背景
                }
                nowMedals.add(newMedal);
            }
        }
        return nowMedals;
    }

    //pos是预览大图的位置
    private int pos = -1;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    /**
     * Abbreviates to whole thousands with integer division: "2500" parses to 2500 and becomes
     * "2k", and "1999" becomes "1k". Values under 1000 return the stored text unchanged, so its
     * original spelling is kept. Unlike getPopular, exactly 1000 already becomes "1k" here.
     */
    public String getCharm() {
        int charmInt = Utils.parseIntSafe(charm);
        String chartStr = charm;
        if (charmInt >= 1000) {
            chartStr = (charmInt / 1000) + "k";
        }
        return chartStr;
    }



    /**
     * Writes the int back into the text field through UiHelpersKt.concatIntString, the helper
     * shared by the other int setters in this class.
     */
    public void setCharm(int charm) {
        this.charm = UiHelpersKt.concatIntString(charm, "");
    }

    /**
     * Uses the same conversion as the other counter getters. Null, empty text or the literal
     * string "null" give 0, because TextUtils.isEmpty covers null; anything else goes to
     * Integer.parseInt. For example, "35" gives 35 and "" gives 0.
     */
    public int getCost() {
        int ret = 0;
        if (TextUtils.isEmpty(cost) || cost.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(cost);
        }
        return ret;
    }

    public void setCost(int cost) {
        this.cost = UiHelpersKt.concatIntString(cost, "");
    }

    /**
     * Uses concatStringInt with the empty string first, the reverse argument order of the other
     * setters; getLevel parses the stored text back.
     */
    public void setLevel(int level) {
        this.level = UiHelpersKt.concatStringInt("", level);
    }

    /**
     * The text comes from the "rid" key. setRid stores text directly, unlike the int setters, so
     * the caller controls its format.
     */
    public int getRid() {
        int ret = 0;
        if (TextUtils.isEmpty(rid) || rid.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(rid);
        }
        return ret;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getDays() {
        int ret = 0;
        if (TextUtils.isEmpty(days) || days.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(days);
        }
        return ret;
    }

    public void setDays(int days) {
        this.days = UiHelpersKt.concatIntString(days, "");
    }

    /**
     * Returns 10 for users whose JSON had no "role" key.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getSongs() {
        int ret = 0;
        if (TextUtils.isEmpty(songs) || songs.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(songs);
        }

        return ret;
    }

    public void setSongs(int songs) {
        this.songs = UiHelpersKt.concatIntString(songs, "");
    }

    /**
     * Returns the same avatar field as getAvatar. The lowercase and camel-case accessor pairs both
     * read and write that one field.
     */
    public String getavatar() {
        if (!TextUtils.isEmpty(avatar)) {
            avatar.equals("null");
        }

        return avatar;
    }

    public void setavatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAudit_avatar() {
        return audit_avatar;
    }

    public void setAudit_avatar(int audit_avatar) {
        this.audit_avatar = audit_avatar;
    }

    public String getChatBubble() {
        return chatBubble;
    }

    public void setChatBubble(String chatBubble) {
        this.chatBubble = chatBubble;
    }

    /**
     * Sex arrives from the JSON as text and setSex writes it from an int, so both paths meet in
     * this parse. Missing text gives 0.
     */
    public int getSex() {
        int ret = 0;
        if (TextUtils.isEmpty(sex) || sex.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(sex);
        }
        return ret;
    }

    /**
     * Null, empty text, "null" and the exact text "0.0" return 0.01, so callers never get zero for
     * those. Otherwise the fraction is cut, not rounded, to two digits: "3.14159" splits into "3"
     * and "14159" and becomes 3.14, "2.999" becomes 2.99, and "12.5" stays 12.5. The text "0" does
     * not match that first check and returns 0.0.
     */
    public double getDistance() {
        if (TextUtils.isEmpty(distance) || distance.equals("null") || distance.equals("0.0")) {
            return 0.01d;
        }
        StringBuilder builder = new StringBuilder();
        // Splits on a literal dot. The escaped backslash is needed because a bare dot in a regex
        // matches every character.
        String[] split = distance.split("\\.");
        if (split.length > 1 && split[1].length() > 2) {
            builder.append(split[0]).append(".").append(split[1].substring(0, 2));
        } else {
            builder.append(distance);
        }
        return Double.parseDouble(builder.toString());
    }

    /**
     * parseFromJson defaults uid to "0" when the key is missing, so this returns 0 for such users.
     */
    public int getUid() {
        int ret = 0;
        if (TextUtils.isEmpty(uid) || uid.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(uid);
        }
        return ret;
    }

    public void setUid(int uid) {
        this.uid = UiHelpersKt.concatIntString(uid, "");
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSingerScore() {
        int ret = 0;
        if (TextUtils.isEmpty(singerScore) || singerScore.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(singerScore);
        }
        return ret;
    }

    public void setSingerScore(int singerScore) {
        this.singerScore = UiHelpersKt.concatIntString(singerScore, "");
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getSingerRank() {
        return singerRank;
    }

    public void setSingerRank(int singerRank) {
        this.singerRank = singerRank;
    }

    public void setSex(int sex) {
        this.sex = UiHelpersKt.concatIntString(sex, "");
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Returns the avatar field unchanged in every case, exactly as getSmallAvatar does.
     */
    public String getMiddleAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return avatar;
        }

        return avatar;
    }

    public String getSmallAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return avatar;
        }

        return avatar;
    }

    public int getLevel() {
        int ret = 0;
        if (TextUtils.isEmpty(level) || level.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(level);
        }
        return ret;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 根据生日 (yyyy-MM-dd) 计算星座
     */
    public String getConstellationByBirthday(String birthday) {
        // Works from the argument, not the birthday field. A null argument, or text with fewer
        // than three dash-separated parts, returns the Capricorn string and leaves the
        // constellation field untouched.
        if (birthday == null) {
            return ArbChatApplication.getResString(R.string.capricornus);
        }
        ArbChatApplication app = ArbChatApplication.instance;
        String[] split = birthday.split("-");
        if (split.length < 3) {
            return ArbChatApplication.getResString(R.string.capricornus);
        }
        // Month and day must be digit text, because they go straight to Integer.parseInt. Example:
        // for "1995-03-21" the month is 3 and day 21 is past 20, so the result is Aries.
        int month = Integer.parseInt(split[1]);
        int day = Integer.parseInt(split[2]);
        // Each branch writes the sign into the constellation field before it is returned, so the
        // field keeps the last computed sign. Days are not range-checked: "2000-02-31" yields
        // Pisces.
        switch (month) {
            case 1:
                if (day <= 19) {
                    constellation = ArbChatApplication.getResString(R.string.capricornus);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.aquarius);
                }
                break;
            case 2:
                if (day <= 18) {
                    constellation = ArbChatApplication.getResString(R.string.aquarius);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.pisces);
                }
                break;
            case 3:
                if (day <= 20) {
                    constellation = ArbChatApplication.getResString(R.string.pisces);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.aries);
                }
                break;
            case 4:
                if (day <= 19) {
                    constellation = ArbChatApplication.getResString(R.string.aries);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.taurus);
                }
                break;
            case 5:
                if (day <= 20) {
                    constellation = ArbChatApplication.getResString(R.string.taurus);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.gemini);
                }
                break;
            case 6:
                if (day <= 21) {
                    constellation = ArbChatApplication.getResString(R.string.gemini);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.cancer);
                }
                break;
            case 7:
                if (day <= 22) {
                    constellation = ArbChatApplication.getResString(R.string.cancer);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.leo);
                }
                break;
            case 8:
                if (day <= 22) {
                    constellation = ArbChatApplication.getResString(R.string.leo);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.virgo);
                }
                break;
            case 9:
                if (day <= 22) {
                    constellation = ArbChatApplication.getResString(R.string.virgo);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.libra);
                }
                break;
            case 10:
                if (day <= 23) {
                    constellation = ArbChatApplication.getResString(R.string.libra);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.scorpio);
                }
                break;
            case 11:
                if (day <= 21) {
                    constellation = ArbChatApplication.getResString(R.string.scorpio);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.sagittarius);
                }
                break;
            case 12:
                if (day <= 21) {
                    constellation = ArbChatApplication.getResString(R.string.sagittarius);
                } else {
                    constellation = ArbChatApplication.getResString(R.string.capricornus);
                }
                break;
            // A month outside 1 to 12 matches no case, so the method returns whatever
            // constellation already held.
            default:
                break;
        }
        return constellation;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getFriend() {
        int ret = 0;
        if (TextUtils.isEmpty(friend) || friend.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(friend);
        }
        return ret;
    }

    public void setFriend(int friend) {
        this.friend = UiHelpersKt.concatIntString(friend, "");
    }

    public int getHeight() {
        int ret = 0;
        if (TextUtils.isEmpty(height) || height.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(height);
        }
        return ret;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getFansNum() {
        int ret = 0;
        if (TextUtils.isEmpty(fansNum) || fansNum.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(fansNum);
        }
        return ret;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public int getFocusNum() {
        int ret = 0;
        if (TextUtils.isEmpty(focusNum) || focusNum.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(focusNum);
        }
        return ret;
    }

    /**
     * Stores Java's default text for the double. For example, 1.23456 becomes "1.23456", which
     * getDistance later cuts to 1.23, and 0.0 becomes "0.0", which getDistance maps to 0.01.
     */
    public void setDistance(double distance) {
        this.distance = "" + distance;
    }

    public int getPhotos() {
        int ret = 0;
        if (TextUtils.isEmpty(photos) || photos.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(photos);
        }
        return ret;
    }

    public void setPhotos(int photos) {
        this.photos = UiHelpersKt.concatIntString(photos, "");
    }

    public int getPerfect() {
        int ret = 0;
        if (TextUtils.isEmpty(perfect) || perfect.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(perfect);
        }
        return ret;
    }

    public void setPopular(String popular) {
        this.popular = popular;
    }

    public void setPerfect(int perfect) {
        this.perfect = UiHelpersKt.concatStringInt("", perfect);
    }

    /**
     * Returns -1 until setPos picks a preview position.
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getListen() {
        int ret = 0;
        if (TextUtils.isEmpty(listen) || listen.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(listen);
        }
        return ret;
    }

    public void setListen(int listen) {
        this.listen = UiHelpersKt.concatIntString(listen, "");
    }

    /**
     * 是否可以语音通话 voice_phone: 此字段1表示开启语音通话权限, 0关闭。
     */
    public boolean canCall() {
        // Only exactly 1 allows a call. The values 0 and 2, and the default 0 when the key is
        // missing, all return false.
        return voice_phone == 1;
    }

    /**
     * 是否可以视频通话 video_phone: 此字段1表示开启视频通话权限, 0关闭。
     */
    public boolean canVideo() {
        return video_phone == 1;
    }

    /**
     * 是否可以求cp
     */
    public boolean canCourting() {
        // Returns false when no cp_info object was parsed, or when is_ask_cp is anything other
        // than 1.
        CpInfo cp_info = this.cp_info;
        return cp_info != null && cp_info.is_ask_cp == 1;
    }

    /**
     * Filled from the "online" JSON array with one int per element; non-numeric elements become 0
     * through optInt.
     */
    private int[] online;

    public int[] getOnline() {
        return online;
    }

    public void setOnline(int[] online) {
        this.online = online;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * 获取编辑时间
     */
    public long getModify() {
        return modify;
    }

    /**
     * 设置编辑时间
     */
    public void setModify(long modify) {
        this.modify = modify;
    }

    public long modify; // 编辑时间

    /**
     * Builds a profile from one server object. Each key is copied only when present, so absent
     * keys keep field defaults such as role 10 and uid "0". Everything runs in one try block: a
     * failure such as a non-object "cp_info" or a non-numeric "regtime" stops parsing there and
     * returns the object with only the earlier keys filled. A null argument fails on the first has
     * call, before the object is created, so the method returns null.
     */
    public static NewUserInfo parseFromJson(JSONObject newUser) {
        NewUserInfo userInfo = null;
        try {
            String id = "0";
            if (newUser.has("uid")) {
                id = newUser.optString("uid");
            }

            userInfo = new NewUserInfo();
            userInfo.uid = id;


            // zone is read before uinfo_extra so that a non-empty area from the extra block can
            // overwrite it.
            if (newUser.has("zone")) {
                String zone = newUser.optString("zone");
                userInfo.zone = zone;
            }

            if (newUser.has("chatBubble")) {
                String chatBubble = newUser.optString("chatBubble");
                userInfo.chatBubble = chatBubble;
            }

            if (newUser.has("uinfo_extra")) {
                // getJSONObject throws when the value is not an object, which ends the whole
                // parse. The same holds for the other nested objects below.
                String uinfo_extra = newUser.getJSONObject("uinfo_extra").toString();
                userInfo.uinfo_extra = JsonParser.parseFromString(UinfoExtraBean.class, uinfo_extra);
                if (userInfo.uinfo_extra != null && !TextUtils.isEmpty(userInfo.uinfo_extra.getArea()))
                    userInfo.zone = userInfo.uinfo_extra.getArea();
            }

            if (newUser.has("pretty_uid_info")) {
                String pretty_uid_info = newUser.getJSONObject("pretty_uid_info").toString();
                userInfo.pretty_uid_info = JsonParser.parseFromString(PrettyUidInfo.class, pretty_uid_info);
            }


            if (newUser.has("vip_info")) {
                String vip_info = newUser.getJSONObject("vip_info").toString();
                userInfo.vip_info = JsonParser.parseFromString(VipInfoBean.class, vip_info);
            }


            if (newUser.has("view_me")) {
                String view_me = newUser.getJSONObject("view_me").toString();
                userInfo.view_me = JsonParser.parseFromString(ViewMeBean.class, view_me);
            }

            if (newUser.has("hidden_settings")) {
                String hidden_settings = newUser.getJSONObject("hidden_settings").toString();
                userInfo.hiddenSettings = JsonParser.parseFromString(HiddenSettingsDTO.class,hidden_settings);
            }

            if (newUser.has("noble_level")) {
                // optInt with fallback 0 also turns a non-numeric value into 0 instead of
                // throwing.
                int noble_level = newUser.optInt("noble_level", 0);
                userInfo.noble_level = noble_level;
            }

            if (newUser.has("hasApplyGuild")) {
                boolean hasApplyGuild = newUser.optBoolean("hasApplyGuild");
                userInfo.hasApplyGuild = hasApplyGuild;
            }

            if (newUser.has("real_flag")) {
                int real_flag = newUser.optInt("real_flag");
                userInfo.real_flag = real_flag;
            }

            // The inner try stops a bad element from ending the outer parse. The list is created
            // first, so a key that is present always yields a non-null list.
            if (newUser.has("actTitles")) {
                userInfo.actTitles = new ArrayList<>();
                try {
                    JSONArray actTitles = newUser.getJSONArray("actTitles");
                    for (int i = 0; i < actTitles.length(); i++) {
                        String actTitle = (String) actTitles.get(i);
                        userInfo.actTitles.add(actTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (newUser.has("isBanned")) {
                int isBanned = newUser.optInt("isBanned");
                userInfo.isBanned = isBanned;
            }
            if (newUser.has("video2UNeedCoins")) {
                int video2UNeedCoins = newUser.optInt("video2UNeedCoins");
                userInfo.video2UNeedCoins = video2UNeedCoins;
            }
            if (newUser.has("video2UNeedDefaultCoins")) {
                int video2UNeedDefaultCoins = newUser.optInt("video2UNeedDefaultCoins");
                userInfo.video2UNeedDefaultCoins = video2UNeedDefaultCoins;
            }
            if (newUser.has("voice2UNeedCoins")) {
                int voice2UNeedCoins = newUser.optInt("voice2UNeedCoins");
                userInfo.voice2UNeedCoins = voice2UNeedCoins;
            }
            if (newUser.has("im2UNeedCoins")) {
                int im2UNeedCoins = newUser.optInt("im2UNeedCoins");
                userInfo.im2UNeedCoins = im2UNeedCoins;
            }
            if (newUser.has("voice2UNeedDefaultCoins")) {
                int voice2UNeedDefaultCoins = newUser.optInt("voice2UNeedDefaultCoins");
                userInfo.voice2UNeedDefaultCoins = voice2UNeedDefaultCoins;
            }
            if (newUser.has("im2UNeedDefaultCoins")) {
                int im2UNeedDefaultCoins = newUser.optInt("im2UNeedDefaultCoins");
                userInfo.im2UNeedDefaultCoins = im2UNeedDefaultCoins;
            }
            if (newUser.has("imReplyWordLimit")) {
                int imReplyWordLimit = newUser.optInt("imReplyWordLimit");
                userInfo.imReplyWordLimit = imReplyWordLimit;
            }
            if (newUser.has("mobile")) {
                String mobile = newUser.optString("mobile");
                userInfo.mobile = mobile;
            }
            if (newUser.has("isPresident")) {
                boolean isPresident = newUser.optBoolean("isPresident");
                userInfo.isPresident = isPresident;
            }
            if (newUser.has("whitelist")) {
                int whitelist = newUser.optInt("whitelist");
                userInfo.whitelist = whitelist;
            }
            if (newUser.has("isEnthusiast")) {
                boolean isEnthusiast = newUser.optBoolean("isEnthusiast");
                userInfo.isEnthusiast = isEnthusiast;
            }
            if (newUser.has("isRookie")) {
                boolean isRookie = newUser.optBoolean("isRookie");
                userInfo.isRookie = isRookie;
            }

            // Kept as text; getSex parses it on demand.
            if (newUser.has("sex")) {
                userInfo.sex = newUser.optString("sex");
            }
            if (newUser.has("nick")) {
                String nick = newUser.optString("nick");
                userInfo.nick = nick;
            }
            if (newUser.has("sign")) {
                String sign = newUser.optString("sign");
                userInfo.sign = sign;
            }


            if (newUser.has("avatar")) {
                String avatar = newUser.optString("avatar");
                userInfo.avatar = avatar;
            }


            if (newUser.has("birthday")) {
                String birthday = newUser.optString("birthday");
                userInfo.birthday = birthday;
            }
            if (newUser.has("identity")) {
                userInfo.identity = newUser.optString("identity");
            }
            if (newUser.has("school")) {
                String school = newUser.optString("school");
                userInfo.school = school;
            }
            if (newUser.has("height")) {
                String height = newUser.optString("height");
                userInfo.height = height;
            }
            // The server's "fans" and "subs" counts go into fansNum and focusNum.
            if (newUser.has("fans")) {
                String fansNum = newUser.optString("fans");
                userInfo.fansNum = fansNum;
            }
            if (newUser.has("subs")) {
                String focusNum = newUser.optString("subs");
                userInfo.focusNum = focusNum;
            }
            if (newUser.has("likes")) {
                String likes = newUser.optString("likes");
                userInfo.likes = likes;
            }
            if (newUser.has("songs")) {
                userInfo.songs = newUser.optString("songs");
            }

            if (newUser.has("perfect")) {
                userInfo.perfect = newUser.optString("perfect");
            }
            if (newUser.has("photos")) {
                userInfo.photos = newUser.optString("photos");
            }

            if (newUser.has("age")) {
                String age = newUser.optString("age");
                userInfo.age = age;
            }

            if (newUser.has("listen")) {
                userInfo.listen = newUser.optString("listen");
            }

            if (newUser.has("distance")) {
                userInfo.distance = newUser.optString("distance");
            }

            if (newUser.has("avatar")) {
                String avatar = newUser.optString("avatar");
                userInfo.avatar = avatar;
            }
            if (newUser.has("avatar")) {
                String avatar = newUser.optString("avatar");
                userInfo.avatar = avatar;
            }

            if (newUser.has("friend")) {
                userInfo.friend = newUser.optString("friend");
            }

            if (newUser.has("lock")) {
                userInfo.lock = newUser.optBoolean("lock");
            }
            if (newUser.has("singerScore")) {
                userInfo.singerScore = newUser.optString("singerScore");

            }

            if (newUser.has("levelName")) {
                userInfo.levelName = newUser.optString("levelName");

            }

            if (newUser.has("singerRank")) {
                userInfo.singerRank = newUser.optInt("singerRank");
            }

            if (newUser.has("audit_avatar")) {
                userInfo.audit_avatar = newUser.optInt("audit_avatar");
            }
            if (newUser.has("voice_phone")) {
                userInfo.voice_phone = newUser.optInt("voice_phone");
            }

            if (newUser.has("video_phone")) {
                userInfo.video_phone = newUser.optInt("video_phone");
            }
            if (newUser.has("usong_has_update")) {
                userInfo.usong_has_update = newUser.optBoolean("usong_has_update");
            }

            // getJSONArray sits outside the inner try, so a non-array "online" value ends the
            // whole parse. The array is sized before the loop so that every index has a slot.
            if (newUser.has("online")) {
                JSONArray arr = newUser.getJSONArray("online");
                userInfo.online = new int[arr.length()];
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        userInfo.online[i] = arr.optInt(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (newUser.has("user_label")) {
                // The anonymous TypeToken subclass keeps the generic element type, so JsonParser
                // can build a list of LabelInfo. optString hands it the array as JSON text.
                Type listType = new TypeToken<List<LabelInfo>>() {
                }.getType();
                userInfo.user_label = (List<LabelInfo>) JsonParser.parseFromStringWithType(newUser.optString("user_label"), listType);
            }

            // Gives callers an empty list instead of null, whether the key was absent or
            // JsonParser returned null.
            if (userInfo.user_label == null) {
                userInfo.user_label = new ArrayList<>();
            }

            // 勋章
            if (newUser.has("medal")) {
                // As with online, a non-array value throws outside the inner try and ends parsing.
                // Inside the loop, a non-string entry stops the copy but keeps the entries read so
                // far.
                JSONArray labels = newUser.getJSONArray("medal");
                userInfo.medal = new ArrayList<String>();
                try {
                    for (int i = 0; i < labels.length(); i++) {
                        String label = (String) labels.get(i);
                        userInfo.medal.add(label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 勋章
            if (newUser.has("medalRes")) {
                // Parsed the same way as medal. Its length may differ from medal's, which
                // getNewMedals allows for.
                JSONArray labels = newUser.getJSONArray("medalRes");
                userInfo.medalRes = new ArrayList<String>();
                try {
                    for (int i = 0; i < labels.length(); i++) {
                        String label = (String) labels.get(i);
                        userInfo.medalRes.add(label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 魅力值

            if (newUser.has("charm")) {
                userInfo.charm = newUser.optString("charm");
            }
            if (newUser.has("cost")) {
                userInfo.cost = newUser.optString("cost");
            }
            if (newUser.has("level")) {
                userInfo.level = newUser.optString("level");
            }
            if (newUser.has("rid")) {
                userInfo.rid = newUser.optString("rid");
            }
            if (newUser.has("days")) {
                userInfo.days = newUser.optString("days");
            }
            // A "role" key that is present always replaces the default 10.
            if (newUser.has("role")) {
                int role = newUser.optInt("role");
                userInfo.role = role;
            }
            if (newUser.has("roomType")) {
                userInfo.roomType = newUser.optString("roomType");
            }
            if (newUser.has("popular")) {
                String popular = newUser.optString("popular");
                userInfo.popular = popular;
            }
            if (newUser.has("issub")) {
                String issub = newUser.optString("issub");
                userInfo.issub = issub;
            }

            if (newUser.has("symbol")) {
                int symbol = newUser.optInt("symbol");
                userInfo.symbol = symbol;
            }

            if (newUser.has("tag")) {
                String tag = newUser.optString("tag");
                userInfo.tag = tag;
            }

            if (newUser.has("avatarFrame")) {
                String avatarFrame = newUser.optString("avatarFrame");
                userInfo.avatarFrame = avatarFrame;
            }

            if (newUser.has("carFrame")) {
                String carFrame = newUser.optString("carFrame");
                userInfo.carFrame = carFrame;
            }


            if (newUser.has("in_room")) {
                int in_room = newUser.optInt("in_room");
                userInfo.in_room = in_room;
            }
            if (newUser.has("isAdventureKing")) {
                boolean isAdventureKing = newUser.optBoolean("isAdventureKing");
                userInfo.isAdventureKing = isAdventureKing;
            }

            if (newUser.has("cp_info")) {
                String cp_info = newUser.getJSONObject("cp_info").toString();
                userInfo.cp_info = JsonParser.parseFromString(CpInfo.class, cp_info);
            }

            // Server-supplied sign text replaces the Constants default; no birthday calculation
            // happens here.
            if (newUser.has("constellation")) {
                userInfo.constellation = newUser.optString("constellation");
            }
            // getLong throws for a non-numeric value, which skips every key after it, including
            // the wealth, family and guild data.
            if (newUser.has("regtime")) {
                userInfo.regtime = newUser.getLong("regtime");
            }

            if (newUser.has("infoBgImg")) {
                userInfo.infoBgImg = newUser.getString("infoBgImg");
            }
            if (newUser.has("wealthLv")) {
                // Wealth level, contribution and the next-level threshold each fall back to 0
                // through optInt, so missing data shows 0 progress toward a 0 target.
                int wealthLv = newUser.optInt("wealthLv", 0);
                userInfo.wealthLv = wealthLv;
            }
            if (newUser.has("wealthExp")) {
                int wealthExp = newUser.optInt("wealthExp", 0);
                userInfo.wealthExp = wealthExp;
            }
            if (newUser.has("nextWealthLvExp")) {
                int nextWealthLvExp = newUser.optInt("nextWealthLvExp", 0);
                userInfo.nextWealthLvExp = nextWealthLvExp;
            }

            // Family sub-fields are copied only when present: a missing family_id or level stays
            // 0, and a missing tag stays null.
            if (newUser.has("family")) {
                JSONObject familyObj = newUser.getJSONObject("family");
                userInfo.family = new Family();
                if (familyObj.has("family_id")) {
                    userInfo.family.family_id = familyObj.optInt("family_id");
                }
                if (familyObj.has("level")) {
                    userInfo.family.level = familyObj.optInt("level");
                }
                if (familyObj.has("tag")) {
                    userInfo.family.tag = familyObj.optString("tag");
                }
            }

            // Both guild strings use optString, which returns an empty string for a missing key,
            // so a guild object that is present never leaves them null.
            if (newUser.has("guild")) {
                userInfo.guild = new GuildInfo();
                JSONObject familyObj = newUser.getJSONObject("guild");
                userInfo.guild.guildTagUrl = familyObj.optString("guildTagUrl");
                userInfo.guild.guildTag = familyObj.optString("guildTag");
            }
        } catch (Exception e) {
        }
        // 解析中途出错时返回已解析的部分
        return userInfo;
    }

    public void setIssub(String issub) {
        this.issub = issub;
    }

    /**
     * Parses the text the same way as the other counters, then shortens values above 1000 with
     * float division: "1500" gives "1.5k", "2000" gives "2.0k", and exactly "1000" stays "1000".
     * Unlike getCharm, the text is rebuilt from the number, so a missing value returns "0".
     */
    public String getPopular() {
        int ret = 0;
        if (TextUtils.isEmpty(popular) || popular.equals("null")) {
            ret = 0;
        } else {
            ret = Integer.parseInt(popular);
        }

        String retString = "";
        if (ret > 1000) {
            retString = (ret / 1000.0f) + "k";
        } else {
            retString = "" + ret;
        }
        return retString;
    }

    /**
     * Maps each array element through parseFromJson, in order. An element that is not an object
     * makes getJSONObject throw JSONException out of this method, while a failure inside an
     * element only shortens that element's profile.
     */
    public static List<NewUserInfo> parseFormJson(JSONArray newuserlist)
            throws JSONException {
        ArrayList<NewUserInfo> newUserInfos = new ArrayList<NewUserInfo>();
        for (int i = 0; i < newuserlist.length(); i++) {
            JSONObject obj = newuserlist.getJSONObject(i);
            NewUserInfo info = parseFromJson(obj);
            newUserInfos.add(info);

        }
        return newUserInfos;
    }

    /**
     * Converts regtime from seconds to milliseconds and counts whole elapsed days by long
     * division. Example: a user registered 7 days and 23 hours ago gives 7, so the result is true;
     * 8 days gives false. A regtime of 0, the default when the key is missing, counts from 1970
     * and returns false, while a future time gives a negative count and returns true.
     */
    public boolean newUserFor7day() {
        long regTime = regtime * 1000L;
        long nowTime = System.currentTimeMillis();

        SimpleDateFormat dateformate = DateUtil.chineseDateTimeFormat;
        int diffDay = (int) Math.floor((nowTime - regTime) / 86400000L);
        if (diffDay <= 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks Glide for the file with onlyRetrieveFromCache, so nothing is downloaded, and future.get
     * blocks the calling thread until Glide answers. A cache miss comes back as an
     * ExecutionException, which is logged and leaves file null, so the result is false. A null url
     * skips the lookup and also returns false. The returned Boolean is never null.
     */
    public Boolean checkInCache(String url) {
        ImageLoader.getInstance().glideLoader.getClass();
        Boolean isInCache = false;
        File file = null;
        if (url != null) {
            try {
                FutureTarget<File> future = Glide.with(ArbChatApplication.instance).
                        downloadOnly().
                        load(url)
                        .onlyRetrieveFromCache(true)
                        .submit();
                file = future.get();
            } catch (ExecutionException eee) {
                LogUtil.errorWithThrowable("GlideLoader", url, eee);
            } catch (InterruptedException eee) {
                LogUtil.errorWithThrowable("GlideLoader", url, eee);
            } catch (Throwable eee) {
                LogUtil.errorWithThrowable("GlideLoader", url, eee);
            }
        }
        // A returned path only counts when the file is present on disk.
        if (file != null && file.exists()) {
            isInCache = true;
        }

        return isInCache;
    }


    /**
     * Couple data for the user, filled from the "cp_info" object by JsonParser and able to pass
     * through a Parcel. The Parcel constructor and writeToParcel must use the same field order and
     * types; otherwise every value after the first mismatch is read into the wrong field.
     */
    public static class CpInfo implements Parcelable {
        public int cp_id;
        public int cp_uid;
        public int ring_id;
        public int sweet_value;
        public int cp_days;
        public int cp_month_rank;//CP月亲密值排名
        public String cp_bg_chat;
        public String cp_homepage_bg;
        public String cp_avatar;
        public String cp_nick;
        public String ring_name;
        public String url_front;
        public String url_resource;//戒指动画
        public boolean is_radio_free;
        public boolean is_video_free;
        public int is_flash;
        private CpLvInfoBean cp_lv_info;
        public int is_ask_cp;// 是否能求cp 0 不能 1能
        public String avatarFrame;//CP头像框
        public boolean isRankHidden;


        public CpInfo() {

        }

        /**
         * Reads in exactly the order writeToParcel writes: six ints, seven strings, is_flash and
         * is_ask_cp, avatarFrame, three boolean bytes, and then the level bean.
         */
        public CpInfo(Parcel in) {
            cp_id = in.readInt();
            cp_uid = in.readInt();
            ring_id = in.readInt();
            sweet_value = in.readInt();
            cp_days = in.readInt();
            cp_month_rank = in.readInt();
            cp_bg_chat = in.readString();
            cp_homepage_bg = in.readString();
            cp_avatar = in.readString();
            cp_nick = in.readString();
            ring_name = in.readString();
            url_front = in.readString();
            url_resource = in.readString();
            is_flash = in.readInt();
            is_ask_cp = in.readInt();
            avatarFrame = in.readString();
            // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads
            // as true.
            is_radio_free = in.readByte() != 0;
            is_video_free = in.readByte() != 0;
            isRankHidden = in.readByte() != 0;
            // The class loader lets the nested Parcelable be instantiated. A null cp_lv_info
            // written by writeParcelable reads back as null.
            cp_lv_info = in.readParcelable(CpLvInfoBean.class.getClassLoader());
        }

        /**
         * Required by the Parcelable contract; Android looks up this field by the name CREATOR to
         * rebuild CpInfo objects.
         */
        public static final Creator<CpInfo> CREATOR = new Creator<CpInfo>() {
            @Override
            public CpInfo createFromParcel(Parcel in) {
                return new CpInfo(in);
            }

            @Override
            public CpInfo[] newArray(int size) {
                return new CpInfo[size];
            }
        };

        public int getCp_uid() {
            return cp_uid;
        }

        public void setCp_uid(int cp_uid) {
            this.cp_uid = cp_uid;
        }

        public String getCp_avatar() {
            return cp_avatar;
        }

        public void setCp_avatar(String cp_avatar) {
            this.cp_avatar = cp_avatar;
        }

        public String getCp_nick() {
            return cp_nick;
        }

        public void setCp_nick(String cp_nick) {
            this.cp_nick = cp_nick;
        }

        public int getSweet_value() {
            return sweet_value;
        }

        public void setSweet_value(int sweet_value) {
            this.sweet_value = sweet_value;
        }

        public int getCp_id() {
            return cp_id;
        }

        public void setCp_id(int cp_id) {
            this.cp_id = cp_id;
        }

        public int getRing_id() {
            return ring_id;
        }

        public void setRing_id(int ring_id) {
            this.ring_id = ring_id;
        }

        /**
         * getFlash and setFlash read and write the is_flash field.
         */
        public int getFlash() {
            return is_flash;
        }

        public void setFlash(int is_flash) {
            this.is_flash = is_flash;
        }

        public String getRing_name() {
            return ring_name;
        }

        public void setRing_name(String ring_name) {
            this.ring_name = ring_name;
        }

        public String getUrl_front() {
            return url_front;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public CpLvInfoBean getCp_lv_info() {
            return cp_lv_info;
        }

        public void setCp_lv_info(CpLvInfoBean cp_lv_info) {
            this.cp_lv_info = cp_lv_info;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * When adding a field, write it here and read it in the Parcel constructor at the same
         * position.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(cp_id);
            parcel.writeInt(cp_uid);
            parcel.writeInt(ring_id);
            parcel.writeInt(sweet_value);
            parcel.writeInt(cp_days);
            parcel.writeInt(cp_month_rank);
            parcel.writeString(cp_bg_chat);
            parcel.writeString(cp_homepage_bg);
            parcel.writeString(cp_avatar);
            parcel.writeString(cp_nick);
            parcel.writeString(ring_name);
            parcel.writeString(url_front);
            parcel.writeString(url_resource);
            parcel.writeInt(is_flash);
            parcel.writeInt(is_ask_cp);
            parcel.writeString(avatarFrame);
            parcel.writeByte((byte) (is_radio_free ? 1 : 0));
            parcel.writeByte((byte) (is_video_free ? 1 : 0));
            parcel.writeByte((byte) (isRankHidden ? 1 : 0));
            parcel.writeParcelable(cp_lv_info, i);
        }


        /**
         * Couple level, holding the current score, the score needed for the next level and a level
         * name. Its parcel order is lv, score, name, next_score, which differs from the field
         * declaration order; the constructor and writeToParcel must keep agreeing on it.
         */
        public static class CpLvInfoBean implements Parcelable {

            private int lv;
            private int next_score;
            private int score;
            private String name;

            /**
             * Reads lv, score, name and next_score in that order, matching writeToParcel below.
             */
            public CpLvInfoBean(Parcel in) {
                lv = in.readInt();
                score = in.readInt();
                name = in.readString();
                next_score = in.readInt();
            }

            public CpLvInfoBean() {

            }

            public static final Creator<CpLvInfoBean> CREATOR = new Creator<CpLvInfoBean>() {
                @Override
                public CpLvInfoBean createFromParcel(Parcel in) {
                    return new CpLvInfoBean(in);
                }

                @Override
                public CpLvInfoBean[] newArray(int size) {
                    return new CpLvInfoBean[size];
                }
            };

            public int getLv() {
                return lv;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public int getNext_score() {
                return next_score;
            }

            public void setNext_score(int next_score) {
                this.next_score = next_score;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeInt(lv);
                parcel.writeInt(score);
                parcel.writeString(name);
                parcel.writeInt(next_score);
            }


        }
    }

    /**
     * Filled by JsonParser from the "vip_info" object; is_vip is an int flag rather than a
     * boolean.
     */
    public static class VipInfoBean implements Serializable {

        private int chat_coupon_num;
        private int is_vip;
        private int super_like_num;

        public int getChat_coupon_num() {
            return chat_coupon_num;
        }

        public void setChat_coupon_num(int chat_coupon_num) {
            this.chat_coupon_num = chat_coupon_num;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public int getSuper_like_num() {
            return super_like_num;
        }

        public void setSuper_like_num(int super_like_num) {
            this.super_like_num = super_like_num;
        }


        // vip tips
        private String vip_tip;

        public void setVip_tip(String vip_tip) {
            this.vip_tip = vip_tip;
        }

        public String getVip_tip() {
            return this.vip_tip;

        }

    }

    /**
     * Filled by JsonParser from the "hidden_settings" object. ranking and online are kept as text,
     * while the other settings are ints.
     */
    public static class HiddenSettingsDTO implements Serializable{

        private String ranking;
        private String online;
        private int act_ranking;
        private int ranking_popup;
        private int online_popup;
        private int refuse_accost;


        public int getAct_ranking() {
            return act_ranking;
        }

        public  void setAct_ranking(int value){
            this.act_ranking = value;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }
        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        /**
         * These accessor names drop the underscore of ranking_popup and online_popup; the stored
         * fields keep it.
         */
        public int getRankingPopup() {
            return ranking_popup;
        }

        public void setRankingPopup(int ranking_popup) {
            this.ranking_popup = ranking_popup;
        }

        public int getOnlinePopup() {
            return online_popup;
        }

        public void setOnlinePopup(int online_popup) {
            this.online_popup = online_popup;
        }

        public int getRefuse_accost() {
            return refuse_accost;
        }

        public void setRefuse_accost(int refuse_accost) {
            this.refuse_accost = refuse_accost;
        }
    }



    /*查看我的信息*/
    public static class ViewMeBean implements Serializable {

        /**
         * View counts are kept as text, exactly as sent.
         */
        public String new_view_num;
        public String total_view_num;

        public String getNew_view_num() {
            return new_view_num;
        }

        public void setNew_view_num(String new_view_num) {
            this.new_view_num = new_view_num;
        }

        public String getTotal_view_num() {
            return total_view_num;
        }

        public void setTotal_view_num(String total_view_num) {
            this.total_view_num = total_view_num;
        }


    }

    /**
     * Built by hand in parseFromJson rather than through JsonParser. Its parcel order is
     * family_id, level, tag, shared by the Parcel constructor and writeToParcel.
     */
    public static class Family implements Parcelable {
        public int family_id;
        public int level;
        public String tag;

        public Family() {
        }

        public Family(Parcel in) {
            family_id = in.readInt();
            level = in.readInt();
            tag = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(family_id);
            dest.writeInt(level);
            dest.writeString(tag);
        }

        public static final Creator<Family> CREATOR = new Creator<Family>() {
            @Override
            public Family createFromParcel(Parcel in) {
                return new Family(in);
            }

            @Override
            public Family[] newArray(int size) {
                return new Family[size];
            }
        };
    }

    /**
     * The parcel order is guildTagUrl then guildTag in both directions; parseFromJson fills both
     * fields with optString.
     */
    public static class GuildInfo implements Parcelable {
        public String guildTagUrl; //公会图标
        public String guildTag; //公会名称

        public GuildInfo() {
        }

        public GuildInfo(Parcel in) {
            guildTagUrl = in.readString();
            guildTag = in.readString();
        }

        public static final Creator<GuildInfo> CREATOR = new Creator<GuildInfo>() {
            @Override
            public GuildInfo createFromParcel(Parcel in) {
                return new GuildInfo(in);
            }

            @Override
            public GuildInfo[] newArray(int size) {
                return new GuildInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(guildTagUrl);
            dest.writeString(guildTag);
        }
    }

    /**
     * Extended profile filled by JsonParser from "uinfo_extra"; a non-empty area is also copied
     * into the outer zone field.
     */
    public static class UinfoExtraBean implements Serializable {
        public String default_path; //默认头像
        public String drink;
        public String job;
        public String smoke;
        public String pet;
        public String default_path_temp;
        public String fc_path;

        /**
         * Five numbered path slots, each with its own getter and setter.
         */
        public String path1;
        public String path2;
        public String path3;
        public String path4;
        public String path5;

        public int qid;
        public String question;
        public String friend_goal;
        public String content;

        public String area;
        public String country;
        public String body;
        public String bodybuilding;

        public int ques_type;

        public List<LabelInfo> about_me;
        public List<LabelInfo> interest;
        public List<LabelInfo> ideal_label;

        public int duration;

        public String getPath1() {
            return path1;
        }

        public void setPath1(String path1) {
            this.path1 = path1;
        }

        public String getPath2() {

            return path2;
        }

        public void setPath2(String path2) {
            this.path2 = path2;
        }

        public String getPath3() {
            return path3;
        }

        public void setPath3(String path3) {
            this.path3 = path3;
        }

        public String getPath4() {
            return path4;
        }

        public void setPath4(String path4) {
            this.path4 = path4;
        }

        public String getPath5() {
            return path5;
        }

        public void setPath5(String path5) {
            this.path5 = path5;
        }

        public String getDefault_path() {
            return default_path;
        }

        public void setDefault_path(String default_path) {
            this.default_path = default_path;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public List<LabelInfo> getAbout_me() {
            return about_me;
        }

        public void setAbout_me(List<LabelInfo> about_me) {
            this.about_me = about_me;
        }

        /**
         * Returns the raw interest list, which is null when the JSON had none.
         */
        public List<LabelInfo> optInterest() {
            return interest;
        }


        /**
         * 按 label_type (0~6) 分组兴趣标签, 类型 0 排在最后
         */
        public List<Pair<Integer, List<LabelInfo>>> optInterests() {
            List<Pair<Integer, List<LabelInfo>>> optInterests = new ArrayList<>();
            // Null or empty input returns a fresh empty list, never null.
            if (interest == null || interest.size() <= 0) {
                return optInterests;
            }
            // One bucket per label_type from 0 to 6; labels with any other type match no branch
            // and are dropped.
            Pair<Integer, List<LabelInfo>> first = new Pair<>(0, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> second = new Pair<>(1, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> third = new Pair<>(2, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> fourth = new Pair<>(3, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> fivth = new Pair<>(4, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> sixth = new Pair<>(5, new ArrayList<>());
            Pair<Integer, List<LabelInfo>> seventh = new Pair<>(6, new ArrayList<>());
            int size = interest.size();
            int index = 0;
            // Walks interest once, so each bucket keeps the original order of its labels.
            while (index < size) {
                LabelInfo labelInfo = interest.get(index);
                if (labelInfo.label_type == first.first) {
                    first.second.add(labelInfo);
                } else if (labelInfo.label_type == second.first) {
                    second.second.add(labelInfo);
                } else if (labelInfo.label_type == third.first) {
                    third.second.add(labelInfo);
                } else if (labelInfo.label_type == fourth.first) {
                    fourth.second.add(labelInfo);
                } else if (labelInfo.label_type == fivth.first) {
                    fivth.second.add(labelInfo);
                } else if (labelInfo.label_type == sixth.first) {
                    sixth.second.add(labelInfo);
                } else if (labelInfo.label_type == seventh.first) {
                    seventh.second.add(labelInfo);
                }
                index++;
            }
            // Types 1 to 6 are added first, in order, and type 0 last; empty buckets are skipped.
            // Example: labels a, b, c, d with types [3, 0, 1, 3] give (1, [c]), (3, [a, d]), (0,
            // [b]).
            if (second.second.size() > 0) {
                optInterests.add(second);
            }
            if (third.second.size() > 0) {
                optInterests.add(third);
            }
            if (fourth.second.size() > 0) {
                optInterests.add(fourth);
            }
            if (fivth.second.size() > 0) {
                optInterests.add(fivth);
            }
            if (sixth.second.size() > 0) {
                optInterests.add(sixth);
            }
            if (seventh.second.size() > 0) {
                optInterests.add(seventh);
            }
            if (first.second.size() > 0) {
                optInterests.add(first);
            }
            return optInterests;
        }

        public List<LabelInfo> getIdeal_label() {
            return ideal_label;
        }

        public void setIdeal_label(List<LabelInfo> ideal_label) {
            this.ideal_label = ideal_label;
        }

        public void setInterest(List<LabelInfo> interest) {
            this.interest = interest;
        }


        public String getDrink() {
            return drink;
        }

        public void setDrink(String drink) {
            this.drink = drink;
        }

        public String getSmoke() {
            return smoke;
        }

        public void setSmoke(String smoke) {
            this.smoke = smoke;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getPet() {
            return pet;
        }

        public void setPet(String pet) {
            this.pet = pet;
        }


        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getFriend_goal() {
            return friend_goal;
        }

        public void setFriend_goal(String friend_goal) {
            this.friend_goal = friend_goal;
        }

        public String getBodybuilding() {
            return bodybuilding;
        }

        public void setBodybuilding(String bodybuilding) {
            this.bodybuilding = bodybuilding;
        }
    }

}
