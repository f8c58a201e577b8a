/*
 * Parcelable record of a user's role in a family, with a growth value and its update time, plus
 * static helpers that classify role codes. isAdmin treats roles 1 to 3 as administrators, and
 * getRoleDesc maps those same three codes to localized strings. The six fields travel through a
 * Parcel in declaration order.
 */
package com.telletor.family.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class RoleInfo implements Parcelable {

    public static final int ROLE_UNKNOWN = 0;
    /**
     * 族长
     */
    public static final int ROLE_PATRIARCH = 1;
    /**
     * 小族长
     */
    public static final int ROLE_DEPUTY_PATRIARCH = 2;
    /**
     * 总管
     */
    public static final int ROLE_ASSISTANT = 3;
    /**
     * 普通成员
     */
    public static final int ROLE_MEMBER = 4;

    public int id;
    public int uid;
    public int family_id;
    /**
     * 1=族长 2=小族长 3=总管
     */
    public int role;
    public int growth_value;
    /**
     * A long, so it is written with writeLong and read with readLong, last in the sequence.
     */
    public long growth_value_update_time;

    public RoleInfo (Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        family_id = in.readInt();
        role = in.readInt();
        growth_value = in.readInt();
        growth_value_update_time = in.readLong();
    }

    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeInt(this.family_id);
        dest.writeInt(this.role);
        dest.writeInt(this.growth_value);
        dest.writeLong(this.growth_value_update_time);
    }

    public boolean isAdmin() {
        // Delegates to the static form using this instance's role.
        return isAdmin(this.role);
    }

    /**
     * Only codes 1, 2 and 3 pass. ROLE_MEMBER (4), ROLE_UNKNOWN (0) and any other value return
     * false.
     */
    public static boolean isAdmin(int role) {
        return ROLE_PATRIARCH == role
                || ROLE_DEPUTY_PATRIARCH == role
                || ROLE_ASSISTANT == role;
    }

    public static String getRoleDesc(int role) {
        // i stays 0 when role matches none of the three codes, for example role 4, and 0 means no
        // string resource.
        int i = 0;
        if (ROLE_PATRIARCH == role) {
            i = R.string.family_patriarch;
        } else if (ROLE_DEPUTY_PATRIARCH == role) {
            i = R.string.family_deputy_patriarch;
        } else if (ROLE_ASSISTANT == role) {
            i = R.string.family_assistant;
        }
        // For role 2 this looks up R.string.family_deputy_patriarch through the application. For
        // role 4 or 0 no lookup happens and the empty string is returned.
        return (i != 0) ? ArbChatApplication.getResString(i) : "";
    }

}
