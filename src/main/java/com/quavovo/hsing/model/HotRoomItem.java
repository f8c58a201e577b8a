/*
 * Holds the data of one room record, with many values carried as strings and a few getters that
 * parse them on read. rid, type, top, owner and game_type are stored as text and turned into ints
 * only when read, with null, empty and the literal "null" all mapped to 0. The nested ListBean,
 * OnlineUidsBean and AppearanceDTO types are held in its fields, and each of them implements
 * Serializable so they don't block Java serialization of the item. Identity in equals and hashCode
 * rests on the raw rid string alone.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class HotRoomItem implements Serializable {

    private String pic_url;
    /**
     * Raw text of the room id; getRid parses it on each call, while equals and hashCode compare
     * this text as-is.
     */
    private String rid;
    private String ownerName;
    private String bulletin;
    private String talk_topic;
    private String admin_limit;
    private String act_tag_url;
    private String game_tool_name;
    private String create_time;
    private String area;
    private String tag_url;
    private String game_type;
    /**
     * Public with no accessor, so callers read and write it directly.
     */
    public int act_level;
    private String rname_cn;
    private String rname;
    private String topic;
    private int little_game_type;
    private String mic_mode;
    private String intro;
    public String countryName;
    public String nationalFlag;
    public String level_tag_url;

    private String status;
    private String total;
    private String load_time;
    private int usercnt;
    private String update_time;
    /**
     * List of OnlineUidsBean entries; the getter and setter pass the same list reference through.
     */
    private List<OnlineUidsBean> online_uids;

    /**
     * Entries of type ListBean; getList returns this same list reference, so changes made through
     * it affect the item.
     */
    private List<ListBean> list;

    private String title;

    /**
     * Kept as text; getType converts it with the same null, empty and "null" guard as getRid.
     */
    private String type;

    private String top;

    private String avatar;

    private AppearanceDTO appearance;

    private int level;
    private String levelTag;
    private int hasLuckyBag;
    private int item_type;

    /**
     * Exposed through getAct and setAct rather than the usual is-prefixed getter.
     */
    private boolean isAct;

    private String official_type;

    /**
     * Stored as text even though getOwner returns an int; setOwner takes the raw string.
     */
    private String owner;

    private String passwd;

    /**
     * Public yet also reachable through getRoom_cover and setRoom_cover, so writes by either route
     * change the same value.
     */
    public String room_cover;

    public int gameStatus;


    /**
     * Nested holder of avatar, nick and image strings; it implements Serializable so an item
     * carrying it stays serializable.
     */
    public static class AppearanceDTO implements Serializable{
        private String avatar;
        private String nick;
        private String image;


        public String getAvatar() {
            return avatar;
        }

        public String getImage() {
            return image;
        }

        public String getNick() {
            return nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }

    public AppearanceDTO getAppearance() {
        return appearance;
    }

    public void setAppearance(AppearanceDTO appearance) {
        this.appearance = appearance;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setNationalFlag(String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public String getOfficial_type() {
        return official_type;
    }

    public void setOfficial_type(String official_type) {
        this.official_type = official_type;
    }

    public int getItem_type() {
        return item_type;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public int getHasLuckyBag() {
        return hasLuckyBag;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setHasLuckyBag(int hasLuckyBag) {
        this.hasLuckyBag = hasLuckyBag;
    }

    public void setLevelTag(String levelTag) {
        this.levelTag = levelTag;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parses top on each call: null, "" and "null" all give 0, "3" gives 3, and text that isn't a
     * decimal integer, such as "3.5", makes Integer.parseInt throw NumberFormatException.
     */
    public int getTop() {
        return !TextUtils.isEmpty(top) && !top.equals("null") ? Integer.parseInt(top) : 0;
    }

    public void setTop(String top) {
        this.top = top;
    }

    /**
     * Same conversion as getTop, so a missing type reads as 0 and can't be told apart from a
     * stored "0".
     */
    public int getType() {
        return !TextUtils.isEmpty(type) && !type.equals("null") ? Integer.parseInt(type) : 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOwner() {
        return !TextUtils.isEmpty(owner) && !owner.equals("null") ? Integer.parseInt(owner) : 0;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * Returns the parsed room id, e.g. "1024" gives 1024 and an unset rid gives 0; equality uses
     * the raw text, not this value.
     */
    public int getRid() {
        return !TextUtils.isEmpty(rid) && !rid.equals("null") ? Integer.parseInt(rid) : 0;
    }

    public String getTopic() {
        return topic;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable{

        @SerializedName("pic_url")
        private String pic_urlX;
        @SerializedName("rid")
        private Integer ridX;
        @SerializedName("talk_topic")
        private String talk_topicX;
        @SerializedName("tag_url")
        private String tag_urlX;
        public String countryName;
        public String nationalFlag;
        @SerializedName("usercnt")
        private Integer usercntX;
        /**
         * A primitive int, so an absent key leaves it at 0 rather than null like the Integer
         * fields.
         */
        private int hasLuckyBag;
        private Integer joinUser;
        /**
         * Reuses OnlineUidsBean, the same element type as the outer item's online_uids.
         */
        private List<OnlineUidsBean> userList;

        public String getPic_urlX() {
            return pic_urlX;
        }

        public Integer getRidX() {
            return ridX;
        }

        public String getTalk_topicX() {
            return talk_topicX;
        }

        public String getTag_urlX() {
            return tag_urlX;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getNationalFlag() {
            return nationalFlag;
        }

        public Integer getUsercntX() {
            return usercntX;
        }

        public int getHasLuckyBag() {
            return hasLuckyBag;
        }

        public List<OnlineUidsBean> getUserList() {
            return userList;
        }

        public Integer getJoinUser() {
            return joinUser;
        }

        public void setNationalFlag(String nationalFlag) {
            this.nationalFlag = nationalFlag;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setHasLuckyBag(int hasLuckyBag) {
            this.hasLuckyBag = hasLuckyBag;
        }

    }

    public int getLittle_game_type() {
        return little_game_type;
    }

    public void setLittle_game_type(int little_game_type) {
        this.little_game_type = little_game_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Takes the raw string that getRid later parses, so a value set here is only checked for
     * format when it is read.
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getTalk_topic() {
        return talk_topic;
    }

    public void setTalk_topic(String talk_topic) {
        this.talk_topic = talk_topic;
    }

    public String getAdmin_limit() {
        return admin_limit;
    }

    public void setAdmin_limit(String admin_limit) {
        this.admin_limit = admin_limit;
    }

    public String getAct_tag_url() {
        return act_tag_url;
    }

    public void setAct_tag_url(String act_tag_url) {
        this.act_tag_url = act_tag_url;
    }

    public String getGame_tool_name() {
        return game_tool_name;
    }

    public void setGame_tool_name(String game_tool_name) {
        this.game_tool_name = game_tool_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getMic_mode() {
        return mic_mode;
    }

    public void setMic_mode(String mic_mode) {
        this.mic_mode = mic_mode;
    }

    /**
     * Uses the same parse as getTop, so text with spaces such as " 2" throws rather than yielding
     * 2.
     */
    public int getGame_type() {
        return !TextUtils.isEmpty(game_type) && !game_type.equals("null") ? Integer.parseInt(game_type) : 0;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }


    public String getRname_cn() {
        return rname_cn;
    }

    public void setRname_cn(String rname_cn) {
        this.rname_cn = rname_cn;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLoad_time() {
        return load_time;
    }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public int getUsercnt() {
        return usercnt;
    }

    public void setUsercnt(int usercnt) {
        this.usercnt = usercnt;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public List<OnlineUidsBean> getOnline_uids() {
        return online_uids;
    }

    public void setOnline_uids(List<OnlineUidsBean> online_uids) {
        this.online_uids = online_uids;
    }

    /**
     * Element type shared by online_uids and ListBean.userList, holding a uid kept as a string and
     * an avatar string.
     */
    public static class OnlineUidsBean implements Serializable{

        private String avatar;
        private String uid;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Hashes the raw rid string, matching equals, so two items with the same rid text land in the
     * same HashMap or HashSet bucket; a null rid hashes consistently too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rid);
    }

    /**
     * Treats items as equal only when both are exactly HotRoomItem, not a subclass, and their rid
     * strings match, null included; "7" and "07" differ here even though getRid returns 7 for
     * both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HotRoomItem that = (HotRoomItem) o;
        return Objects.equals(rid, that.rid);
    }

    /**
     * Boolean accessor named get rather than is; it returns isAct, which is false until set.
     */
    public boolean getAct() {
        return isAct;
    }

    public void setAct(boolean act) {
        isAct = act;
    }
}
