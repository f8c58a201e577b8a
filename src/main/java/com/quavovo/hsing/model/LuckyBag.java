/*
 * Describes a lucky bag: coins, several type codes, a display name and image, sender details and a
 * days string, all plain fields. Besides accessors, it turns the gType code into a localized label
 * through the application's string resources.
 */
package com.quavovo.hsing.model;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

import java.io.Serializable;

public class LuckyBag implements Serializable {
    /**
     * All fields are instance state written by default Java serialization, so renaming or retyping
     * one changes the serialized form.
     */
    private int coins;
    private int subType;
    private int gType;
    private int type;
    private String name, image;
    private String senderAvatar;
    private String senderNick;
    private String days;
    private int senderUid;

    public int getCoins() {
        return coins;
    }

    public String getDays() {
        return days;
    }

    /**
     * Maps gType values 0 to 6 onto resource strings. Because default shares its label with case
     * 0, any other value, for example 9 or -1, gets the same text as 0. Nothing is cached, so each
     * call looks the string up again through ArbChatApplication.getResString.
     */
    public String getGTypeName(){
        String name;
        switch (gType){
            default:
            case 0:
                name = ArbChatApplication.getResString(R.string.pager_avatar);
                break;
            case 1:
                name = ArbChatApplication.getResString(R.string.pager_vehicle);
                break;
            case 2:
                name = ArbChatApplication.getResString(R.string.ring);
                break;
            case 3:
                name = ArbChatApplication.getResString(R.string.kroom_bg_theme);
                break;
            case 4:
                name = ArbChatApplication.getResString(R.string.user_tag);
                break;
            case 5:
                name = ArbChatApplication.getResString(R.string.pager_show);
                break;
            case 6:
                name = ArbChatApplication.getResString(R.string.bubble_box);
                break;
        }
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public int getgType() {
        return gType;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSenderUid(int senderUid) {
        this.senderUid = senderUid;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }
}
