/*
 * Holds per-user talk settings, wz and gz platform balances, match counters and the talk server
 * address, and moves them between Android components as a Parcel. writeToParcel writes fourteen
 * ints and two strings in one fixed order, and both the Parcel constructor and readFromParcel read
 * them back in that same order. All fields are public; matchFreeCnt, the video fields and
 * vMatchFreeTimes have no getters or setters, so they are reached only through the fields.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TalkCofig implements Parcelable {

    public int accostShowMatch;// 用户举牌匹配按钮显示 0 不显示 1 女生显示，2 男女都显示
    public int matchFreeCnt;// 用户每日匹配免费次数
    public int leftimes;//left_times	每日剩余匹配次数
    public int usercnt ;//usercount	用户相关的配置信息里的遗留成员
    public String talkServiceIp;//talk_service_ip	token 获取成功后进行 talk 登录的 talk 服 ip，可以根据需要保存到内存或本地，本次 登录到 talk 服后无需多次获取
    /**
     * Kept as a String, not an int, so it is parcelled with writeString and may be null.
     */
    public String talkServicePort;//talk_service_port	talk 服 port

    public int coins;// wz 平台金币数
    public int disable;// wz 用户是否被禁用 0 否 1 是
    public int diamond;// wz 平台钻石数

    public int coins_call;// 2 通话功能 gz 平台金币
    public int diamond_call;// 2 通话功能 gz 平台钻石
    public int coins_video;// 2 视频通话功能 gz 平台金币
    public int diamond_video;// 2 视频通话功能 gz 平台钻石
    public int coins_video_match;// 2 视频匹配功能 gz 平台金币
    public int diamond_video_match;// 2 视频匹配功能 gz 平台钻石
    public int vMatchFreeTimes;// 2 视频匹配每天免费次数
    public int getAccostShowMatch() {
        return accostShowMatch;
    }

    /**
     * Leaves every int at 0 and both server strings null until setters or direct field writes fill
     * them.
     */
    public TalkCofig(){

    }

    public int getCoins() {
        return coins;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getDiamond_call() {
        return diamond_call;
    }

    public int getCoins_call() {
        return coins_call;
    }


    public int getDisable() {
        return disable;
    }

    public int getLeftimes() {
        return leftimes;
    }

    public int getUsercnt() {
        return usercnt;
    }

    public String getTalkServiceIp() {
        return talkServiceIp;
    }

    public String getTalkServicePort() {
        return talkServicePort;
    }

    public void setAccostShowMatch(int accostShowMatch) {
        this.accostShowMatch = accostShowMatch;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoins_call(int coins_call) {
        this.coins_call = coins_call;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setDiamond_call(int diamond_call) {
        this.diamond_call = diamond_call;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setLeftimes(int leftimes) {
        this.leftimes = leftimes;
    }

    public void setTalkServiceIp(String talkServiceIp) {
        this.talkServiceIp = talkServiceIp;
    }

    public void setTalkServicePort(String talkServicePort) {
        this.talkServicePort = talkServicePort;
    }

    public void setUsercnt(int usercnt) {
        this.usercnt = usercnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accostShowMatch);
        dest.writeInt(matchFreeCnt);
        dest.writeInt(leftimes);
        dest.writeInt(usercnt);
        // writeString accepts null and readString returns it as null, so an unset address survives
        // the round trip.
        dest.writeString(talkServiceIp);
        dest.writeString(talkServicePort);
        dest.writeInt(coins);
        dest.writeInt(disable);
        dest.writeInt(diamond);
        dest.writeInt(coins_call);
        dest.writeInt(diamond_call);

        dest.writeInt(coins_video);
        dest.writeInt(diamond_video);
        dest.writeInt(coins_video_match);
        dest.writeInt(diamond_video_match);
        dest.writeInt(vMatchFreeTimes);

    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel defers to the
     * Parcel constructor and newArray returns an array of nulls.
     */
    public static final Creator<TalkCofig> CREATOR = new Creator<TalkCofig>() {
        @Override
        public TalkCofig createFromParcel(Parcel source) {
            return new TalkCofig(source);
        }

        @Override
        public TalkCofig[] newArray(int size) {
            return new TalkCofig[size];
        }
    };

    /**
     * Overwrites every field of an existing instance; the Parcel must be positioned at the start
     * of this object's data, as writeToParcel left it.
     */
    public void readFromParcel(Parcel source) {
        accostShowMatch = source.readInt();
        matchFreeCnt = source.readInt();
        leftimes = source.readInt();
        usercnt = source.readInt();
        talkServiceIp = source.readString();
        talkServicePort = source.readString();
        coins = source.readInt();
        disable = source.readInt();
        diamond = source.readInt();
        coins_call = source.readInt();
        diamond_call = source.readInt();
        coins_video = source.readInt();
        diamond_video = source.readInt();
        coins_video_match = source.readInt();
        diamond_video_match = source.readInt();
        vMatchFreeTimes = source.readInt();
    }

    /**
     * Repeats the reads of readFromParcel rather than calling it, so both bodies must be changed
     * together.
     */
    public TalkCofig(Parcel source) {
        accostShowMatch = source.readInt();
        matchFreeCnt = source.readInt();
        leftimes = source.readInt();
        usercnt = source.readInt();
        talkServiceIp = source.readString();
        talkServicePort = source.readString();
        coins = source.readInt();
        disable = source.readInt();
        diamond = source.readInt();
        coins_call = source.readInt();
        diamond_call = source.readInt();
        coins_video = source.readInt();
        diamond_video = source.readInt();
        coins_video_match = source.readInt();
        diamond_video_match = source.readInt();
        vMatchFreeTimes = source.readInt();
    }
}
