/*
 * Room record built from a server JSON object by parseToKRoom through Gson, which binds JSON keys
 * to fields of the same name, and read by the rest of the app through getters. Many numeric values
 * are kept as strings and converted only when read. Some getters turn an empty or literal "null"
 * string into 0 or "0", while others pass the text to Utils.parseIntSafe. The nested LevelInfoBean
 * is filled from the same JSON. The transient animation-info pair is never filled by parsing and
 * must be set with setClientSvgaDynamics. getTypeName matches the room's type against the shared
 * room type list held by SquareManger.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.telletor.kroom.entity.VipMedalInfo;
import com.telletor.view.animplay.IAnimPlayView;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class KRoom implements Serializable {
    public String countryName;
    public String nationalFlag;
    /**
     * All kept as text as received. Each getter decides whether to convert, so some setters take a
     * string even where the matching getter returns an int.
     */
    private String rid, type, topic, collect, usercnt, create_time, area, total, rname, owner, pic_url, admin_limit, needPasswd, popularity, tag_url,
            topic_name, talk_topic, role, official_type, game_type, system, update_time, intro, rname_cn;
    private int status;
    private int game_tool_id;
    private int little_game_type;
    private int ktv_mic_model;
    private int ktv_admin_control;
    public int vipUserCount;
    private int weekRank;
    private int monthRank;
    private int dayRank;

    public int applyCount;

    private int zhuma;
    private int mic_mode;

    /**
     * Starts empty, so a JSON object without this key leaves an empty string rather than null.
     * Gson builds the object through the implicit no-argument constructor, which keeps these
     * initializers.
     */
    private String bulletin = "";
    private String passwd = "";
    private LevelInfoBean levelInfo;
    private List<HotRoomItem.OnlineUidsBean> online_uids;
    public VipMedalInfo vipMedalInfo;
    /**
     * Marked transient, so both Java serialization and Gson skip it. It is null after parsing or
     * deserializing until setClientSvgaDynamics is called.
     */
    private transient Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> clientSvgaDynamics;

    private String load_time;
    private String themeUrl;
    private String themeName;

    /**
     * Converts the JSON object back to text and lets Gson bind it. Keys with no matching field are
     * ignored, and missing keys leave fields at their defaults. A null argument throws
     * NullPointerException at toString.
     */
    public static KRoom parseToKRoom(JSONObject srcRawData) {
        Gson gson = new Gson();
        return gson.fromJson(srcRawData.toString(), KRoom.class);
    }

    public String getAdmin_limit() {
        return admin_limit;
    }

    public String getArea() {
        return area;
    }

    public String getBulletin() {
        return bulletin;
    }

    public Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> getClientSvgaDynamics() {
        return clientSvgaDynamics;
    }

    /**
     * Empty, null or the text "null" give 0. Any other text must be a decimal int or
     * Integer.parseInt throws NumberFormatException; for example "12" gives 12.
     */
    public int getCollect() {
        return (TextUtils.isEmpty(collect) || collect.equals("null")) ?
                0 : Integer.parseInt(collect);
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDayRank() {
        return dayRank;
    }

    public int getGame_tool_id() { return game_tool_id; }

    /**
     * Same rule as getCollect: "3" gives 3, while "" or "null" give 0.
     */
    public int getGame_type() {
        return (TextUtils.isEmpty(game_type) || game_type.equals("null")) ?
                0 : Integer.parseInt(game_type);
    }

    public String getIntro() {
        return intro;
    }

    public int getKtv_admin_control() {
        return ktv_admin_control;
    }

    public int getKtv_mic_model() {
        return ktv_mic_model;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public int getLittle_game_type() { return little_game_type; }

    public String getLoad_time() {
        return load_time;
    }

    public int getMicMode() {
        return mic_mode;
    }

    public int getMonthRank() {
        return monthRank;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getNeedPasswd() {
        return needPasswd;
    }

    public String getOfficial_type() {
        return official_type;
    }

    public List<HotRoomItem.OnlineUidsBean> getOnline_uids() {
        return online_uids;
    }

    /**
     * Parsed on every call through Utils.parseIntSafe, while setOwner stores the raw string.
     */
    public int getOwner() {
        return Utils.parseIntSafe(owner);
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPopularity() {
        return popularity;
    }

    /**
     * Like getOwner, the stored string is converted through Utils.parseIntSafe on each call.
     */
    public int getRid() {
        return Utils.parseIntSafe(rid);
    }

    public String getRname() {
        return rname;
    }

    public String getRname_cn() {
        return rname_cn;
    }

    /**
     * Same empty/"null"-to-0 rule as getCollect, applied to the role text.
     */
    public int getRole() {
        return (TextUtils.isEmpty(role) || role.equals("null")) ?
                0 : Integer.parseInt(role);
    }

    public int getStatus() {
        return status;
    }

    public String getSystem() {
        return system;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getTalkTopic() {
        return talk_topic;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopic_name() {
        return topic_name;
    }

    /**
     * Unlike getCollect, this stays a string: "" or "null" come back as "0", and anything else is
     * returned unchanged.
     */
    public String getTotal() {
        return (TextUtils.isEmpty(total) || total.equals("null")) ?
                "0" : total;
    }

    /**
     * Only empty or null falls back to "0"; the text "null" is returned as is.
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    /**
     * Scans the shared room type list in order and returns the title of the first entry whose int
     * type equals this room's type parsed by Utils.parseIntSafe. For example, type "2" with
     * entries typed 1 and 2 gives the second entry's title. A null type, an empty list or no match
     * give an empty string.
     */
    public String getTypeName() {
        final ArrayList<RoomTypeItem> types = SquareManger.getInstance().roomTypes;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                // Reads the raw field rather than getType(), so a null type matches nothing
                // instead of being read as "0".
                if (type != null && Utils.parseIntSafe(type) == types.get(i).getType()) {
                    return types.get(i).getTitle();
                }
            }
        }
        return "";
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * Parsed as a long and narrowed to int. Values within int range are unchanged, so "150" gives
     * 150, and "" or "null" give 0. Larger values keep only their low 32 bits.
     */
    public int getUsers() {
        return (int) ((TextUtils.isEmpty(usercnt) || usercnt.equals("null")) ?
                0 : Long.parseLong(usercnt));
    }

    public VipMedalInfo getVipMedalInfo() {
        return vipMedalInfo;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public int getZhuma() {
        return zhuma;
    }

    public void setAdmin_limit(String admin_limit) {
        this.admin_limit = admin_limit;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setClientSvgaDynamics(Pair<HashMap<String, IAnimPlayView.ImageInfo>, HashMap<String, IAnimPlayView.TextInfo>> clientSvgaDynamics) {
        this.clientSvgaDynamics = clientSvgaDynamics;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDayRank(int dayRank) {
        this.dayRank = dayRank;
    }

    public void setGame_tool_id(int game_tool_id) { this.game_tool_id = game_tool_id; }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setKtv_admin_control(int ktv_admin_control) {
        this.ktv_admin_control = ktv_admin_control;
    }

    public void setKtv_mic_model(int ktv_mic_model) {
        this.ktv_mic_model = ktv_mic_model;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setLittle_game_type(int little_game_type) { this.little_game_type = little_game_type; }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public void setMicMode(int mic_mode) {
        this.mic_mode = mic_mode;
    }

    public void setMonthRank(int monthRank) {
        this.monthRank = monthRank;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public void setNeedPasswd(String needPasswd) {
        this.needPasswd = needPasswd;
    }

    public void setOfficial_type(String official_type) {
        this.official_type = official_type;
    }

    public void setOnline_uids(List<HotRoomItem.OnlineUidsBean> online_uids) {
        this.online_uids = online_uids;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setRname_cn(String rname_cn) {
        this.rname_cn = rname_cn;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    /**
     * Pairs with getTalkTopic despite the differing name; both use the talk_topic field.
     */
    public void setTalk_topic(String talk_topic) {
        this.talk_topic = talk_topic;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Stores the count as its decimal string so getUsers can read it back; setUsers(150) stores
     * "150".
     */
    public void setUsers(int users) {
        this.usercnt = users + "";
    }

    public void setVipMedalInfo(VipMedalInfo vipMedalInfo) {
        this.vipMedalInfo = vipMedalInfo;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public void setZhuma(int zhuma) {
        this.zhuma = zhuma;
    }

    /**
     * Nested level data that Gson fills from the levelInfo object of the room JSON. Fields stay at
     * 0 or null when their keys are absent.
     */
    public static class LevelInfoBean implements Serializable {
        private int level, need;
        public String medal;
        private float jindu;

        public float getJindu() {
            return jindu;
        }

        public int getLevel() {
            return level;
        }

        public int getNeed() {
            return need;
        }

        public void setJindu(float jindu) {
            this.jindu = jindu;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNeed(int need) {
            this.need = need;
        }
    }
}
