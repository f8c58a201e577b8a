/*
 * Parcelable description of one bottle type: an int type and display value, plus a title and a
 * subtitle. Fields are parceled in the fixed order type, display, title, subtitle, and
 * BottleTypeItem(Parcel) reads them back in that order. A new field must be added at the same
 * place on both sides. The no-arg constructor leaves the ints at 0 and the strings null.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BottleTypeItem implements Parcelable{
	private int type;
	private int display;
	private String title;
	private String subtitle;
	
	public BottleTypeItem() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getDisplay() {
		return display;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
	
	public void setDisplay(int display) {
		this.display = display;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in BottleTypeItem(Parcel), or values land in the wrong
		// fields.
		dest.writeInt(this.type);
		dest.writeInt(this.display);
		dest.writeString(this.title);
		dest.writeString(this.subtitle);
	}
	
	public BottleTypeItem(Parcel in) {
		this.type = in.readInt();
		this.display = in.readInt();
		this.title = in.readString();
		this.subtitle = in.readString();
	}
	
	public static final Parcelable.Creator<BottleTypeItem> CREATOR = new Creator<BottleTypeItem>() {
		public BottleTypeItem createFromParcel(Parcel source) {
			return new BottleTypeItem(source);
		}

		public BottleTypeItem[] newArray(int size) {
			return new BottleTypeItem[size];
		}
	};
}
