/*
 * Data holder for a friend entry with public fields plus matching getters and setters.
 * parseFromJson turns an org.json object into an instance by rendering it back to a string and
 * handing that to the project's JsonParser, so fields are filled from the text rather than read
 * key by key here.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendsInfo implements Serializable {

    public String avatar;
    public String cp_name;
    public int in_room;
    public int isBanned;
    public String nick;
    /**
     * An array rather than a single flag; getOnline and setOnline hand out and store the same
     * array reference, so changes made through one are seen by the other.
     */
    public int[] online;
    public int relation;
    public String sign;

    public String star;
    public int symbol;
    public String tag;
    public int total;
    public int uid;
    public String value;
    public String value_all;
    /**
     * Starts at -1 on a newly constructed instance, so -1 stands for a type never set; any value
     * the parser or setType supplies replaces it.
     */
    public int type=-1;

    /**
     * Round-trips through toString, so cost grows with the size of the object; a null jsonObject
     * throws NullPointerException before parsing starts.
     */
    public static FriendsInfo parseFromJson(JSONObject jsonObject) {
        return JsonParser.parseFromString(FriendsInfo.class, jsonObject.toString());
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCp_name() {
        return cp_name;
    }

    public int getIn_room() {
        return in_room;
    }

    public int getIsBanned() {
        return isBanned;
    }

    public String getNick() {
        return nick;
    }

    public int[] getOnline() {
        return online;
    }

    public int getRelation() {
        return relation;
    }

    public String getSign() {
        return sign;
    }

    public String getStar() {
        return star;
    }

    public int getSymbol() {
        return symbol;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public String getValue_all() {
        return value_all;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCp_name(String cp_name) {
        this.cp_name = cp_name;
    }

    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public void setIsBanned(int isBanned) {
        this.isBanned = isBanned;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOnline(int[] online) {
        this.online = online;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue_all(String value_all) {
        this.value_all = value_all;
    }


}
