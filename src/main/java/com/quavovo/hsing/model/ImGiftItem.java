/*
 * Holds one gift record as a plain bean: from and to ids, name, num and gid, url and special_url,
 * msgType, bind_uid, toSex, and svga_type with svga_url. Every field is private and read or
 * written only through its own getter and setter, with no parsing, defaults or checks, so ints
 * read 0 and strings null when never set.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class ImGiftItem implements Serializable {

    private int from;
    private int to;
    private String name;
    private int num;
    private String gid;
    private String url;
    private String special_url;
    private int msgType;
    private int bind_uid;
    private int toSex;

    public int getToSex() {
        return toSex;
    }

    public void setToSex(int toSex) {
        this.toSex = toSex;
    }

    /**
     * Declared after the toSex accessors but handled like the other fields: plain storage with a
     * matching getter and setter.
     */
    private int svga_type;
    private String svga_url;

    public int getSvga_type() {
        return svga_type;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_type(int svga_type) {
        this.svga_type = svga_type;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public int getBind_uid() {
        return bind_uid;
    }

    public void setBind_uid(int bind_uid) {
        this.bind_uid = bind_uid;
    }

    public String getSpecial_url() {
        return special_url;
    }

    public void setSpecial_url(String special_url) {
        this.special_url = special_url;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
