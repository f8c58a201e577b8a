/*
 * Parcelable response holding chat pricing options for three channels: IM, voice and video. Each
 * channel has an update flag, a current ChargeInfo and a list of available ChargeInfo entries.
 * writeToParcel and the Parcel constructor must keep the same order: the three flags, then the
 * three current entries, then the three lists. Changing the order on one side alone shifts every
 * later read.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllowChatCoinsRes implements Parcelable {
	public int imAllowUpdate;
	public int voiceAllowUpdate;
	public int videoAllowUpdate;
	
	public ChargeInfo curImId;
	public ChargeInfo curVoiceId;
	public ChargeInfo curVideoId;
	
	public List<ChargeInfo> im;
	public List<ChargeInfo> voice;
	public List<ChargeInfo> video;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(imAllowUpdate);
		dest.writeInt(voiceAllowUpdate);
		dest.writeInt(videoAllowUpdate);
		
		// writeParcelable writes the class name before the content, and a null entry goes in as
		// null and comes back null from readParcelable.
		dest.writeParcelable(curImId,flags);
		dest.writeParcelable(curVoiceId,flags);
		dest.writeParcelable(curVideoId,flags);
		
		// writeTypedList writes -1 for a null list, and createTypedArrayList then returns null, so
		// an absent list stays null and does not become empty.
		dest.writeTypedList(im);
		dest.writeTypedList(voice);
		dest.writeTypedList(video);
	}
	
	public static final Parcelable.Creator<AllowChatCoinsRes> CREATOR = new Creator<AllowChatCoinsRes>() {
		public AllowChatCoinsRes createFromParcel(Parcel source) {
			return new AllowChatCoinsRes(source);
		}

		public AllowChatCoinsRes[] newArray(int size) {
			return new AllowChatCoinsRes[size];
		}
	};

	public AllowChatCoinsRes(Parcel in) {
		this.imAllowUpdate = in.readInt();
		this.voiceAllowUpdate = in.readInt();
		this.videoAllowUpdate = in.readInt();
		
		// ChargeInfo's class loader lets readParcelable resolve the class name written for each
		// current entry.
		this.curImId = in.readParcelable(ChargeInfo.class.getClassLoader());
		this.curVoiceId = in.readParcelable(ChargeInfo.class.getClassLoader());
		this.curVideoId = in.readParcelable(ChargeInfo.class.getClassLoader());
		
		this.im = in.createTypedArrayList(ChargeInfo.CREATOR);
		this.voice = in.createTypedArrayList(ChargeInfo.CREATOR);
		this.video = in.createTypedArrayList(ChargeInfo.CREATOR);
	}
	
	/**
	 * One priced option, id, coins, charm and enable, parceled as four ints in that order by both
	 * writeToParcel and the Parcel constructor.
	 */
	public static class ChargeInfo implements Parcelable {
		
		public int id;
		public int coins;
		public int charm;
		public int enable;
		
		@Override
		public int describeContents() {
			return 0;
		}

		public ChargeInfo(Parcel in) {
			this.id = in.readInt();
			this.coins = in.readInt();
			this.charm = in.readInt();
			this.enable = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeInt(coins);
			dest.writeInt(charm);
			dest.writeInt(enable);
		}
		
		public static final Parcelable.Creator<ChargeInfo> CREATOR = new Creator<ChargeInfo>() {
			public ChargeInfo createFromParcel(Parcel source) {
				return new ChargeInfo(source);
			}
			public ChargeInfo[] newArray(int size) {
				return new ChargeInfo[size];
			}
		};
	}
}
