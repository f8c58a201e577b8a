/*
 * Holds a set of URLs, domain names, IDs, keys, hosts and ports as a Parcelable, and supplies its
 * name as the title of a bottom list item. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, and that order differs from declaration order, for instance
 * payUrl before reportUrl. equals and hashCode use only the URL fields, domainName, the push ID,
 * the IM app ID and the report app name, so two instances that differ only in name, hosts, ports
 * or keys are equal.
 */
package com.telletor.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletor.base.ui.BottomItemFragment;
import com.quavovo.hsing.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EnvConfigInfo implements Parcelable, BottomItemFragment.ItemTitle {

    /** 协议url */
    public String rulesUrl;
    public String shareUrl;
    public String reportUrl;
    public String reportFileUrl;
    /** 支付url */
    public String payUrl;
    /** 推送url */
    public String pushUrl;
    /** 域名 */
    public String domainName;
    /** 域名，v2版本 */
    public List<String> domainNameV2;
    /**
     * Written as a long and compared in equals and hashCode.
     */
    public long googleFcmPushID;
    public int imAppId;
    public String qttKey;
    /** Agora App Id */
    public String agoraAppId;

    /**
     * Returned by getItemTitle as the list title; it is not part of equals or hashCode.
     */
    public String name;

    /** 上报appname */
    public String reportAppName;

    public int chatCoins;

    public String RadioRoomMgrIp;
    public int RadioRoomMgrPort;
    public String AudioIp;
    public int AudioPort;

    public String bigoAppId;


    public String TalkServiceIP;
    public int TalkServicePort;
    public int mgrConnType;
    public String action_pwd;

    /**
     * Leaves references null and numbers zero, so isAvailable is false until rulesUrl is set.
     */
    public EnvConfigInfo() {}

    /**
     * Reads in the same order writeToParcel writes; a new field must go at the same position in
     * both methods, or every later value shifts into the wrong field.
     */
    public EnvConfigInfo(Parcel in) {
        rulesUrl = in.readString();
        shareUrl = in.readString();
        payUrl = in.readString();
        pushUrl = in.readString();
        reportFileUrl = in.readString();
        reportUrl = in.readString();
        domainName = in.readString();
        // createStringArrayList pairs with writeStringList, so a list written as null comes back
        // as null.
        domainNameV2 = in.createStringArrayList();
        googleFcmPushID = in.readLong();
        imAppId = in.readInt();
        qttKey = in.readString();
        agoraAppId = in.readString();
        name = in.readString();
        reportAppName = in.readString();
        chatCoins = in.readInt();
        RadioRoomMgrIp = in.readString();
        RadioRoomMgrPort = in.readInt();
        AudioIp = in.readString();
        AudioPort = in.readInt();
        bigoAppId = in.readString();
        TalkServiceIP = in.readString();
        TalkServicePort = in.readInt();
        mgrConnType = in.readInt();
        action_pwd = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rulesUrl);
        dest.writeString(shareUrl);
        dest.writeString(payUrl);
        dest.writeString(pushUrl);
        dest.writeString(reportFileUrl);
        dest.writeString(reportUrl);
        dest.writeString(domainName);
        dest.writeStringList(domainNameV2);
        dest.writeLong(googleFcmPushID);
        dest.writeInt(imAppId);
        dest.writeString(qttKey);
        dest.writeString(agoraAppId);
        dest.writeString(name);
        dest.writeString(reportAppName);
        dest.writeInt(chatCoins);
        dest.writeString(RadioRoomMgrIp);
        dest.writeInt(RadioRoomMgrPort);
        dest.writeString(AudioIp);
        dest.writeInt(AudioPort);
        dest.writeString(bigoAppId);
        dest.writeString(TalkServiceIP);
        dest.writeInt(TalkServicePort);
        dest.writeInt(mgrConnType);
        dest.writeString(action_pwd);
    }

    public static final Creator<EnvConfigInfo> CREATOR = new Creator<EnvConfigInfo>() {
        @Override
        public EnvConfigInfo createFromParcel(Parcel in) {
            return new EnvConfigInfo(in);
        }

        @Override
        public EnvConfigInfo[] newArray(int size) {
            return new EnvConfigInfo[size];
        }
    };

    @Override
    @NotNull
    public CharSequence getItemTitle() {
        return name;
    }

    /**
     * Only rulesUrl is checked, using Utils.isBlank; an instance with a rules URL but no pay URL
     * still counts as available.
     */
    public boolean isAvailable() {
        return !Utils.isBlank(rulesUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain EnvConfigInfo.
        if (o == null || getClass() != o.getClass()) return false;
        EnvConfigInfo that = (EnvConfigInfo)o;
        // Compares ten fields: the two numbers first, then eight strings through Objects.equals,
        // which treats two nulls as equal; domainNameV2, name, keys, hosts and ports are ignored.
        return googleFcmPushID == that.googleFcmPushID &&
                imAppId == that.imAppId &&
                Objects.equals(rulesUrl, that.rulesUrl) &&
                Objects.equals(shareUrl, that.shareUrl) &&
                Objects.equals(payUrl, that.payUrl) &&
                Objects.equals(pushUrl, that.pushUrl) &&
                Objects.equals(reportFileUrl, that.reportFileUrl) &&
                Objects.equals(reportUrl, that.reportUrl) &&
                Objects.equals(domainName, that.domainName) &&
                Objects.equals(reportAppName, that.reportAppName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the ten fields that equals compares, so equal instances get equal hashes;
        // the long and the int are boxed into the array.
        return Arrays.hashCode(
                new Object[]{rulesUrl, shareUrl, payUrl, pushUrl, reportFileUrl, reportUrl,
                        domainName, googleFcmPushID, imAppId, reportAppName});
    }
}
