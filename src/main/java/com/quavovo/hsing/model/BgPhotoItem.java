/*
 * Parcelable background photo entry made of a photo string and a selected flag. The flag is
 * parceled as a single byte. The writer and the Parcel constructor use the same order, photo then
 * flag.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BgPhotoItem implements Parcelable {
	private String photo;
	private boolean selected;

	public BgPhotoItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getPhoto() {
		return photo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.photo);
		// Writes 1 for selected and 0 otherwise.
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
	}
	
	public BgPhotoItem(String photo, boolean selected) {
		super();
		this.selected = selected;
		this.photo =photo;
	}
	
	/**
	 * Reads in write order, and any non-zero byte gives true.
	 */
	public BgPhotoItem(Parcel in) {
		this.photo = in.readString();
		this.selected = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<BgPhotoItem> CREATOR = new Creator<BgPhotoItem>() {
		public BgPhotoItem createFromParcel(Parcel source) {
			return new BgPhotoItem(source);
		}

		public BgPhotoItem[] newArray(int size) {
			return new BgPhotoItem[size];
		}
	};
}
