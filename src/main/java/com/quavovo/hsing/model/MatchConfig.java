/*
 * Holds five integer settings, match, call, cupid, video and accost, and moves them across Android
 * Parcels. The same order is used in three places, writeToParcel, the Parcel constructor and
 * readFromParcel, so a change to one needs the same change in the other two.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchConfig implements Parcelable {
    private int match;
    private int call;
    private int cupid;
    private int video;
    private int accost;

    public int getAccost() {
        return accost;
    }

    public int getCall() {
        return call;
    }

    public int getCupid() {
        return cupid;
    }

    public int getMatch() {
        return match;
    }

    public int getVideo() {
        return video;
    }

    /**
     * Refills an existing instance from a Parcel with the same reads as the Parcel constructor, so
     * one object can be reused instead of creating a new one through CREATOR.
     */
    public void readFromParcel(Parcel source){
        match = source.readInt();
        call = source.readInt();
        cupid = source.readInt();
        video = source.readInt();
        accost = source.readInt();
    }
    public void setAccost(int accost) {
        this.accost = accost;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public void setCupid(int cupid) {
        this.cupid = cupid;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MatchConfig(){

    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Ints are written with no tags, so values are matched up only by their position when read
        // back.
        dest.writeInt( match );
        dest.writeInt( call );
        dest.writeInt( cupid );
        dest.writeInt( video );
        dest.writeInt( accost );
    }

    public MatchConfig(Parcel in) {
        match      = in.readInt();
        call       = in.readInt();
        cupid      = in.readInt();
        video      = in.readInt();
        accost     = in.readInt();
    }

    public static final Creator<MatchConfig> CREATOR = new Creator<MatchConfig>() {
        @Override
        public MatchConfig createFromParcel(Parcel source ) {
            return new MatchConfig(source);
        }

        @Override
        public MatchConfig[] newArray(int size) {
            return new MatchConfig[size];
        }
    };
}
