/*
 * Holds a forwarded post: the forwarding text, the original post's text and picture list, the song
 * it belongs to, and the original poster's avatar and nickname, plus two integer ids. Callers fill
 * it through the setters and pass it between Android components as a Parcelable. writeToParcel
 * writes the nine fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareMoment implements Parcelable {

    private String shareText;       // 转发的动态内容
    private String momentText;       // 动态内容
    private List<String> picArray;      // 动态图片数组

    private String songUrl;      // 动态属于的歌曲链接
    private String songName;     // 动态属于的歌曲名
    private String momentUserAvatar;     // 动态原用户头像
    private String momentUserNick;     // 动态原用户昵称
    /** 动态发布 id */
    private int usid;
    /** 动态发布用户 id */
    private int uid;

    /**
     * Leaves every string and the picture list null and both ids 0 until the setters run.
     */
    public ShareMoment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMomentText() {
        return momentText;
    }

    public String getMomentUserAvatar() {
        return momentUserAvatar;
    }

    public String getMomentUserNick() {
        return momentUserNick;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    public String getShareText() {
        return shareText;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public int getUsid() {
        return usid;
    }

    public void setMomentText(String momentText) {
        this.momentText = momentText;
    }

    public void setMomentUserAvatar(String momentUserAvatar) {
        this.momentUserAvatar = momentUserAvatar;
    }

    public void setMomentUserNick(String momentUserNick) {
        this.momentUserNick = momentUserNick;
    }

    public void setPicArray(List<String> picArray) {
        this.picArray = picArray;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    /**
     * The write order here is the whole wire format: four strings after the picture list, then
     * usid and uid. Parcel stores no field names, so adding, dropping or reordering a field here
     * without the same change in the Parcel constructor shifts every later read onto the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareText);
        dest.writeString(this.momentText);
        dest.writeStringList(this.picArray);
        dest.writeString(this.songUrl);
        dest.writeString(this.songName);
        dest.writeString(this.momentUserAvatar);
        dest.writeString(this.momentUserNick);
        dest.writeInt(this.usid);
        // uid has no getter or setter in this class, yet it still travels through the parcel after
        // usid.
        dest.writeInt(this.uid);
    }


    /**
     * Must mirror writeToParcel step for step, because reads are purely positional. The picture
     * list is rebuilt as a new ArrayList rather than the caller's original List.
     */
    public ShareMoment(Parcel in) {
        this.shareText = in.readString();
        this.momentText = in.readString();
        this.picArray = in.createStringArrayList();
        this.songUrl = in.readString();
        this.songName = in.readString();
        this.momentUserAvatar = in.readString();
        this.momentUserNick = in.readString();
        this.usid = in.readInt();
        this.uid = in.readInt();
    }

    /**
     * Android finds this static field by name when rebuilding instances from a Parcel. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<ShareMoment> CREATOR = new Creator<ShareMoment>() {
        @Override
        public ShareMoment createFromParcel(Parcel source) {
            return new ShareMoment(source);
        }

        @Override
        public ShareMoment[] newArray(int size) {
            return new ShareMoment[size];
        }
    };
}
