/*
 * Carries an error message and a numeric status code across Parcel boundaries, starting as
 * CODE_SUCCESS with an empty message until a caller changes them.
 */
package com.quavovo.hsing.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

public class ResStatus implements Parcelable {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_ERROR = -1;
	public String error = "";
	public int code = CODE_SUCCESS;

    public ResStatus() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeInt(code);
    }

    public static final Creator<ResStatus> CREATOR = new Creator() {
        @Override
        public ResStatus createFromParcel(Parcel source) {
            return new ResStatus(source);
        }

        @Override
        public ResStatus[] newArray(int size) {
            return new ResStatus[size];
        }
    };
    /**
     * Reads the string before the int, which is the same order writeToParcel writes them; changing
     * the order on only one side would misread both fields.
     */
    public ResStatus (Parcel in) {
        error = in.readString();
        code = in.readInt();
    }
}
