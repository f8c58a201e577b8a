/*
 * Holds the state of a match game: start and end times as longs, a remaining count, a subscription
 * value, a heart service IP and port, a status and a disable value. It can be built from a
 * JSONObject through the project's JsonParser or moved across Android Parcels. writeToParcel and
 * the Parcel constructor share one fixed order: two longs, two ints, one string, then three ints.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.gson.JsonParser;

import org.json.JSONObject;

public class MatchGameInfo implements Parcelable {
    private long starttime;
    private long endtime;
    private int leftimes;
    private int subscribe;
    private String heartServiceIp;
    private int heartServicePort;
    private int status;
    private int disable;

    public int getDisable() {
        return disable;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getHeartServiceIp() {
        return heartServiceIp;
    }

    public int getHeartServicePort() {
        return heartServicePort;
    }

    public int getLeftimes() {
        return leftimes;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * getSubcribes and setSubcribes read and write the field named subscribe; the spelling differs
     * only in the accessor names.
     */
    public int getSubcribes() {
        return subscribe;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setHeartServiceIp(String heartServiceIp) {
        this.heartServiceIp = heartServiceIp;
    }

    public void setHeartServicePort(int heartServicePort) {
        this.heartServicePort = heartServicePort;
    }

    public void setLeftimes(int leftimes) {
        this.leftimes = leftimes;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubcribes(int subcribers) {
        this.subscribe = subcribers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MatchGameInfo(){

    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeLong( starttime );
        dest.writeLong( endtime );
        dest.writeInt( leftimes );
        dest.writeInt( subscribe );
        // The IP string may be null; Parcel writeString and readString carry a null through as
        // null.
        dest.writeString( heartServiceIp );
        dest.writeInt( heartServicePort );
        dest.writeInt( status );
        dest.writeInt( disable );
    }

    public MatchGameInfo(Parcel in) {
        // Reads follow the write order; starttime and endtime use readLong to match writeLong,
        // because mixing int and long reads would misalign every later value.
        starttime = in.readLong();
        endtime   = in.readLong();
        leftimes  = in.readInt();
        subscribe = in.readInt();
        heartServiceIp   = in.readString();
        heartServicePort = in.readInt();
        status    = in.readInt();
        disable   = in.readInt();
    }

    public static final Creator<MatchGameInfo> CREATOR = new Creator<MatchGameInfo>() {
        @Override
        public MatchGameInfo createFromParcel( Parcel in ) {
            return new MatchGameInfo(in);
        }

        @Override
        public MatchGameInfo[] newArray( int size ) {
            return new MatchGameInfo[size];
        }
    };

    /**
     * Turns the JSONObject back into text with toString and hands it to JsonParser.parseFromString
     * for MatchGameInfo; a null jsonObject throws NullPointerException before any parsing.
     */
    public static MatchGameInfo parseFromJson(JSONObject jsonObject) {
        return JsonParser.parseFromString(MatchGameInfo.class, jsonObject.toString());
    }


}
