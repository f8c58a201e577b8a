/*
 * Parcelable wrapper around a single TopicInfo, which is parcelled as a nested Parcelable so
 * TopicInfo controls its own layout.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletor.dynamic.entity.TopicInfo;

public class TopicInfoDetails implements Parcelable {
    public TopicInfo data_info;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the contents; the Parcel constructor
        // resolves it with TopicInfo's class loader, and a null data_info reads back null.
        dest.writeParcelable(data_info,flags);
    }
    public TopicInfoDetails(){

    }

    public TopicInfoDetails(Parcel source){
        data_info = source.readParcelable(TopicInfo.class.getClassLoader());

    }

    public static final Parcelable.Creator<TopicInfoDetails> CREATOR = new Parcelable.Creator<TopicInfoDetails>(){
        @Override
        public TopicInfoDetails createFromParcel(Parcel source) {
            return new TopicInfoDetails(source);
        }

        @Override
        public TopicInfoDetails[] newArray(int size) {
            return new TopicInfoDetails[size];
        }
    };
}
