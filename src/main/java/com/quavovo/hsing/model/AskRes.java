/*
 * Response model that adds ask_id to the fields of BaseOkRes. Parceling writes the BaseOkRes part
 * first and then appends ask_id. The Parcel constructor reads in the same order, so the superclass
 * part must stay at the front.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.net.BaseOkRes;

public class AskRes extends BaseOkRes {
    public int ask_id;
    
    public AskRes() {
        
    }
    
    public int getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(int ask_id) {
        this.ask_id = ask_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first because AskRes(Parcel) passes the parcel to
        // super(in) before reading ask_id.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.ask_id);
    }
    
    public AskRes(Parcel in) {
        super(in);
        this.ask_id = in.readInt();
    }
    
    public static final Parcelable.Creator<AskRes> CREATOR = new Creator<AskRes>() {
        public AskRes createFromParcel(Parcel source) {
            return new AskRes(source);
        }

        public AskRes[] newArray(int size) {
            return new AskRes[size];
        }
    };

}
