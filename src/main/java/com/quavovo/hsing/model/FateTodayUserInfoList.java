/*
 * Defines a Parcelable holder for a list of FateTodayUserInfo plus two ints, coin_price and
 * accost_card_num.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FateTodayUserInfoList implements Parcelable {
	public List<FateTodayUserInfo> list;
	public int coin_price;
	public int accost_card_num;

	public FateTodayUserInfoList() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// Reads the list through FateTodayUserInfo.CREATOR, then the two ints, mirroring
		// writeToParcel. The Parcel constructor repeats these steps and must keep the same order.
		list = in.createTypedArrayList(FateTodayUserInfo.CREATOR);
		coin_price = in.readInt();
		accost_card_num = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList records a null list as null, so a null list comes back null rather than
		// empty.
		dest.writeTypedList(list);
		dest.writeInt(coin_price);
		dest.writeInt(accost_card_num);
	}

	public static final Parcelable.Creator<FateTodayUserInfoList> CREATOR = new Parcelable.Creator<FateTodayUserInfoList>() {

		@Override
		public FateTodayUserInfoList createFromParcel(Parcel source) {
			return new FateTodayUserInfoList(source);
		}

		@Override
		public FateTodayUserInfoList[] newArray(int size) {
			return new FateTodayUserInfoList[size];
		}

	};

	public FateTodayUserInfoList(Parcel in) {
		list = in.createTypedArrayList(FateTodayUserInfo.CREATOR);
		coin_price = in.readInt();
		accost_card_num = in.readInt();
	}
}
