/*
 * Parcelable record of one family member: uid, role, growth value, last login, online state, nick,
 * avatar and a position index. writeToParcel and the Parcel constructor handle all eight fields in
 * declaration order. CREATOR rebuilds members for typed lists such as those in MemberRes and
 * ManageListRes.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInfo implements Parcelable {
    public int uid;
    // 家族成员角色
    public int role;
    // 家族成员成长值
    public int growth_value;
    // 最后登录时间
    public long logintime;
    // 在线状态
    public int online;
    public String nick;
    public String avatar;
    /**
     * position is carried through the Parcel as well, so whatever value the sender held, including
     * -1, comes back unchanged.
     */
    public int position = -1;

    public MemberInfo (Parcel in) {
        uid = in.readInt();
        role = in.readInt();
        growth_value = in.readInt();
        // logintime is a long read with readLong. Reading it as an int would shift every later
        // field.
        logintime = in.readLong();
        online = in.readInt();
        nick = in.readString();
        avatar = in.readString();
        position = in.readInt();
    }

    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            return new MemberInfo(in);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeInt(this.role);
        dest.writeInt(this.growth_value);
        dest.writeLong(this.logintime);
        dest.writeInt(this.online);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.position);
    }
}
