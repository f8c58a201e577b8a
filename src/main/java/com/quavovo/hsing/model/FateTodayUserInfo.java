/*
 * Defines a Parcelable user entry with avatar, nick, uid, match_value and a client_select flag.
 * The Parcel constructor and readFromParcel read fields in exactly the order writeToParcel writes
 * them. Changing one without the others misaligns every later field.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FateTodayUserInfo implements Parcelable {
	public String avatar;
	public String nick;
	public int uid;
	public int match_value;

	public boolean client_select;

	public FateTodayUserInfo(Parcel in) {
		avatar = in.readString();
		nick = in.readString();
		uid = in.readInt();
		match_value = in.readInt();
		// The boolean crosses the Parcel as a single byte, 1 or 0, and any nonzero byte reads back
		// as true.
		client_select = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		avatar = in.readString();
		nick = in.readString();
		uid = in.readInt();
		match_value = in.readInt();
		client_select = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(avatar);
		dest.writeString(nick);
		dest.writeInt(uid);
		dest.writeInt(match_value);
		dest.writeByte((byte) (client_select ? 1 : 0));
	}

	public static final Parcelable.Creator<FateTodayUserInfo> CREATOR = new Parcelable.Creator<FateTodayUserInfo>() {

		@Override
		public FateTodayUserInfo createFromParcel(Parcel source) {
			return new FateTodayUserInfo(source);
		}

		@Override
		public FateTodayUserInfo[] newArray(int size) {
			return new FateTodayUserInfo[size];
		}

	};
}
