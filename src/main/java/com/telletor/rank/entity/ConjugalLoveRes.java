/*
 * Holds a couple ranking response: a list of ranked pairs plus the caller's own entry, each pair
 * carrying two user records, ring details and hidden display info. ConjugalLove, Uinfo and
 * RingInfo flatten themselves into an Android Parcel by writing fields in a fixed sequence that
 * their Parcel constructors read back in that same sequence. ConjugalLove hands its nested user
 * and ring objects to their own CREATORs through writeParcelable and readParcelable. HiddenInfoDTO
 * travels by Java serialization instead of parceling.
 */
package com.telletor.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

import java.io.Serializable;
import java.util.List;

public class ConjugalLoveRes {

    /**
     * Ranked pairs, each a ConjugalLove; the caller's own entry is held separately in myself.
     */
    @Keep
    public List<ConjugalLove> ranklist;
    @Keep
    public ConjugalLove myself;

    /**
     * One ranking entry: rank, pair id, score, the two members, ring details and hidden display
     * info.
     */
    public static class ConjugalLove implements Parcelable{

        public int rank;
        public int cp_id;
        public int score;
        public Uinfo uinfo_0;
        public Uinfo uinfo_1;
        public RingInfo ring_info;
        public HiddenInfoDTO hidden_info;

        /**
         * Serializable holder for nick, avatar and avatar frame strings, reached only through its
         * getters and setters; the nick setter is named setNickX.
         */
        public static class HiddenInfoDTO implements Serializable {

            private String nick;
            private String avatar;
            private String avatarFrame;

            public String getNick() {
                return nick;
            }

            public void setNickX(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatarFrame() {
                return avatarFrame;
            }

            public void setAvatarFrame(String avatarFrame) {
                this.avatarFrame = avatarFrame;
            }
        }

        /**
         * Member record parceled as int uid, string nick, string avatar, int sex; writeToParcel
         * and the Parcel constructor must be changed together, or every later read lands in the
         * wrong field.
         */
        public static class Uinfo implements Parcelable {
            public int uid;
            public String nick;
            public String avatar;
            public int sex;
            public int noble_level;

            public Uinfo() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.uid);
                dest.writeString(this.nick);
                dest.writeString(this.avatar);
                dest.writeInt(this.sex);
            }

            public Uinfo(Parcel in) {
                this.uid = in.readInt();
                this.nick = in.readString();
                this.avatar = in.readString();
                this.sex = in.readInt();
            }

            /**
             * Used by readParcelable, through the class loader that ConjugalLove passes, to
             * rebuild a Uinfo; newArray sizes typed arrays for array reads.
             */
            public static final Creator<Uinfo> CREATOR = new Creator<Uinfo>() {
                @Override
                public Uinfo createFromParcel(Parcel source) {
                    return new Uinfo(source);
                }

                @Override
                public Uinfo[] newArray(int size) {
                    return new Uinfo[size];
                }
            };
        }

        /**
         * Ring record parceled as int gid, string url_front, int is_flash; reorder both methods
         * together or the reader misaligns.
         */
        public static class RingInfo implements Parcelable {
            public int gid;
            public String url_front;
            public int is_flash;

            public RingInfo() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.gid);
                dest.writeString(this.url_front);
                dest.writeInt(this.is_flash);
            }

            public RingInfo(Parcel in) {
                this.gid = in.readInt();
                this.url_front = in.readString();
                this.is_flash = in.readInt();
            }

            public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
                @Override
                public RingInfo createFromParcel(Parcel source) {
                    return new RingInfo(source);
                }

                @Override
                public RingInfo[] newArray(int size) {
                    return new RingInfo[size];
                }
            };
        }

        public ConjugalLove() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.cp_id);
            dest.writeInt(this.rank);
            dest.writeInt(this.score);
            dest.writeParcelable(this.uinfo_0, flags);
            dest.writeParcelable(this.uinfo_1, flags);
            dest.writeParcelable(this.ring_info, flags);
        }

        /**
         * Reads back in writeToParcel's order; the class loaders let readParcelable resolve the
         * Uinfo and RingInfo class names written earlier.
         */
        public ConjugalLove(Parcel in) {
            this.cp_id = in.readInt();
            this.rank = in.readInt();
            this.score = in.readInt();
            this.uinfo_0 = in.readParcelable(Uinfo.class.getClassLoader());
            this.uinfo_1 = in.readParcelable(Uinfo.class.getClassLoader());
            this.ring_info = in.readParcelable(RingInfo.class.getClassLoader());
        }

        /**
         * Entry point Android uses to rebuild a ConjugalLove from a Parcel or to allocate an array
         * of them.
         */
        public static final Creator<ConjugalLove> CREATOR = new Creator<ConjugalLove>() {
            @Override
            public ConjugalLove createFromParcel(Parcel source) {
                return new ConjugalLove(source);
            }

            @Override
            public ConjugalLove[] newArray(int size) {
                return new ConjugalLove[size];
            }
        };
    }
}
