/*
 * Parcelable flag holder with an int is_ok and two text fields for subscription and SMS. Only
 * is_ok is written to and read from a parcel, so the two text fields of an unparceled copy are
 * null. The text fields can only be filled through their setters.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardIsShowItem implements Parcelable {
	private int is_ok;

	private String subscribes_txt;
	private String sms_txt;

	public CardIsShowItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getIs_ok() {
		return is_ok;
	}

	public String getSms_txt() {
		return sms_txt;
	}

	public String getSubscribes_txt() {
		return subscribes_txt;
	}

	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}

	public void setSms_txt(String sms_txt) {
		this.sms_txt = sms_txt;
	}

	public void setSubscribes_txt(String subscribes_txt) {
		this.subscribes_txt = subscribes_txt;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes one int, and CardIsShowItem(Parcel) reads exactly that one int back.
		dest.writeInt(this.is_ok);
	}
	
	public CardIsShowItem(Parcel in) {
		this.is_ok = in.readInt();
	}
	
	
	public static final Parcelable.Creator<CardIsShowItem> CREATOR = new Creator<CardIsShowItem>() {
		public CardIsShowItem createFromParcel(Parcel source) {
			return new CardIsShowItem(source);
		}

		public CardIsShowItem[] newArray(int size) {
			return new CardIsShowItem[size];
		}
	};

}
