/*
 * Describes one share option as a title, a resource id and an int type code, and routes a chosen
 * type code to the matching method of a caller-supplied IShareCallback. The Parcelable part
 * carries only the resolved title, the resource id and the type, so the receiving side gets text
 * rather than a string resource id. The static share methods hold no state, and the callback does
 * all the work.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.ArbChatApplication;

public class ShareItem implements Parcelable {
    public static final int TYPE_HSING = 0;
    public static final int TYPE_FB = 1;
    public static final int TYPE_WX = 2;
    public static final int TYPE_WXCIRCLE = 3;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_COPY_LINK = 5;
    public static final int TYPE_ZALO = 6;
    public static final int TYPE_ZALO_CIRCLE = 7;
    public static final int TYPE_MESSENGER = 8;
    public static final int TYPE_WHAT = 9;
    public static final int TYPE_INS = 10;
    public static final int TYPE_TWITTER = 11;


    public String mTitle;
    public int mResId;
    public int mType;

    /**
     * Resolves titleRes to text through ArbChatApplication.getResString at construction, so the
     * item stores and parcels that text rather than the id.
     */
    public ShareItem(int titleRes, int resId, int type) {
        this.mTitle = ArbChatApplication.getResString(titleRes);
        this.mResId = resId;
        this.mType = type;
    }

    public ShareItem(String title, int resId, int type) {
        this.mTitle = title;
        this.mResId = resId;
        this.mType = type;
    }

    /**
     * Passes one user's info to shareToFriend, which is separate from the shareToFriends call that
     * TYPE_HSING triggers.
     */
    public static void share(NewUserInfo info, IShareCallback shareCallback) {
        shareCallback.shareToFriend(info);
    }

    /**
     * Each of the twelve type constants maps to exactly one callback method. Any other value, such
     * as -1 or 12, falls through the switch and does nothing.
     */
    public static void share(int type, IShareCallback shareCallback) {
        switch (type) {
            case TYPE_HSING:
                shareCallback.shareToFriends();
                break;
            case TYPE_FB:
                shareCallback.shareToFb();
                break;
            case TYPE_WX:
                shareCallback.shareToWX();
                break;
            case TYPE_WXCIRCLE:
                shareCallback.shareToWXCircle();
                break;
            case TYPE_LINE:
                shareCallback.shareToLine();
                break;
            case TYPE_ZALO:
                shareCallback.shareToZaloFriend();
                break;
            case TYPE_ZALO_CIRCLE:
                shareCallback.shareToZaloCircle();
                break;
            case TYPE_COPY_LINK:
                shareCallback.copyLink();
                break;
            case TYPE_MESSENGER:
                shareCallback.shareToMessenger();
                break;
            case TYPE_WHAT:
                shareCallback.shareToWhat();
                break;
            case TYPE_INS:
                shareCallback.shareToIns();
                break;
            case TYPE_TWITTER:
                shareCallback.shareToTwitter();
                break;
        }
    }

    /**
     * Reads mTitle, mResId and mType in the order that writeToParcel writes them.
     */
    public ShareItem(Parcel parcel) {
        mTitle = parcel.readString();
        mResId = parcel.readInt();
        mType = parcel.readInt();
    }

    public final static Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel parcel) {
            return new ShareItem(parcel);
        }

        @Override
        public ShareItem[] newArray(int i) {
            return new ShareItem[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeInt(mResId);
        parcel.writeInt(mType);
    }

    /**
     * The caller implements this to carry out each share action; both share methods call it
     * without a null check, so they expect a non-null instance.
     */
    public interface IShareCallback {
        void shareToFriends();

        void shareToFb();

        void shareToWX();

        void shareToWXCircle();

        void shareToLine();

        void copyLink();

        void shareToZaloFriend();

        void shareToZaloCircle();

        void shareToFriend(NewUserInfo userInfo);

        void shareToMessenger();

        void shareToWhat();

        void shareToIns();

        void shareToTwitter();
    }
}
