/*
 * Serializable settings record for one selectable entry: a title, subtitle and image, an int type,
 * audio and manager endpoints each given as an IP string plus an int port, a manager connection
 * type, and a mutable select flag. Getters and setters store and return values as given, so ports
 * and addresses are not checked here.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class RoomTypeItem implements Serializable {

    private String audioIp;
    private int audioPort;
    private String image;
    private int mgrConnType;
    private String mgrIp;
    private int mgrPort;
    private String sub_title;
    private String title;
    private int type;
    /**
     * select defaults to false and is the only boolean field; it follows the isSelect/setSelect
     * naming, and since it is serialized with the rest, a copy sent elsewhere keeps its selected
     * state.
     */
    private boolean select;


    public String getAudioIp() {
        return audioIp;
    }

    public void setAudioIp(String audioIp) {
        this.audioIp = audioIp;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMgrConnType() {
        return mgrConnType;
    }

    public void setMgrConnType(int mgrConnType) {
        this.mgrConnType = mgrConnType;
    }

    public String getMgrIp() {
        return mgrIp;
    }

    public void setMgrIp(String mgrIp) {
        this.mgrIp = mgrIp;
    }

    public int getMgrPort() {
        return mgrPort;
    }

    public void setMgrPort(int mgrPort) {
        this.mgrPort = mgrPort;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
