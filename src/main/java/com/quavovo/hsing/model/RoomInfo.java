/*
 * Plain Serializable record of a room's settings and metadata, such as name, owner, topic,
 * bulletin, password, status and the create, load and update times, with one getter and setter per
 * field. Every field is a String, including ones that look numeric or time-like, so callers do any
 * parsing, and no value is checked or converted here. Because it is Serializable, an instance can
 * be put whole into a Bundle or Intent extra.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class RoomInfo implements Serializable {

    /**
     * admin_limit, like total and collect, is held as text; a caller comparing it to a number must
     * parse it and handle a null or non-numeric value.
     */
    private String admin_limit;
    private String area;
    private String bulletin;
    private String collect;
    /**
     * The three time fields (create_time, load_time and update_time) are stored as received, with
     * no format imposed here.
     */
    private String create_time;
    private String game_type;
    private String intro;
    private String load_time;
    private String owner;
    /**
     * getPasswd returns passwd unchanged, and it is part of the serialized form like every other
     * field.
     */
    private String passwd;
    private String pic_url;
    /**
     * rid is a String here, while RoomGuider.ListBean carries rid as an int, so matching the two
     * needs a conversion.
     */
    private String rid;
    private String rname;
    private String rname_cn;
    private String role;
    private String status;
    private String topic;
    private String total;
    private String type;
    private String update_time;

    public String getAdmin_limit() {
        return admin_limit;
    }

    public void setAdmin_limit(String admin_limit) {
        this.admin_limit = admin_limit;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLoad_time() {
        return load_time;
    }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public String getOwner() {
        return owner;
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

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRname_cn() {
        return rname_cn;
    }

    public void setRname_cn(String rname_cn) {
        this.rname_cn = rname_cn;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
