/*
 * Sign-in data passed between Android components as a Parcel: TaskSign writes two day counters and
 * a flag, then a list of SingDay entries that each hold SingPrize items, a boxed isVip, two nested
 * VIP popup beans and a vipPrize list of SingPrize. Each nested class implements Parcelable
 * itself, so TaskSign's writer and readers hand every part to that part's own writeToParcel and
 * CREATOR. The reads in readFromParcel and the Parcel constructor must follow writeToParcel
 * exactly, since a Parcel holds no field names.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskSign  implements Parcelable {
    public int process;// 用户第几天签到了，可能会进行动画效果播放
    public int currDay;//当前最新签到第几天
    public boolean isSignIn;//用户前三个有没有
    /**
     * Parcelled with writeTypedList and rebuilt through SingDay.CREATOR; a null list comes back
     * null.
     */
    public List<SingDay> list;
    public boolean isVip;//是否是会员
    public UserVipBean userVip;
    public LikeMeVipBean likeMeVip;// 谁喜欢我会员弹窗内容
    public List<SingPrize> vipPrize;// 会员签到奖励


    /**
     * Leaves the lists and the two beans null and the flags false.
     */
    public TaskSign(){

    }

    /**
     * Nested inside TaskSign's parcel through writeParcelable, so its class name is written ahead
     * of these fields.
     */
    public static class UserVipBean implements Parcelable {

        private int isPopup;
        private int almostExpireDay;
        private List<PrivilegeDescriptionBean> PrivilegeDescription;

        /**
         * Written after the privilege list, so it is the last value read by both readers.
         */
        private int sign_in_month_coins;

        public void setSign_in_month_coins(int sign_in_month_coins) {
            this.sign_in_month_coins = sign_in_month_coins;
        }

        public int getSign_in_month_coins() {
            return sign_in_month_coins;
        }

        public UserVipBean() {

        }

        public int getIsPopup() {
            return isPopup;
        }

        public int getAlmostExpireDay() {
            return almostExpireDay;
        }

        public List<PrivilegeDescriptionBean> getPrivilegeDescription() {
            return PrivilegeDescription;
        }

        public void setIsPopup(int isPopup) {
            this.isPopup = isPopup;
        }

        public void setAlmostExpireDay(int almostExpireDay) {
            this.almostExpireDay = almostExpireDay;
        }


        public void setPrivilegeDescription(List<PrivilegeDescriptionBean> PrivilegeDescription) {
            this.PrivilegeDescription = PrivilegeDescription;
        }

        /**
         * Same four reads as the Parcel constructor, in writeToParcel order.
         */
        public void readFromParcel(Parcel source) {
            isPopup = source.readInt();
            almostExpireDay = source.readInt();
            PrivilegeDescription = source.createTypedArrayList(PrivilegeDescriptionBean.CREATOR);
            sign_in_month_coins = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isPopup);
            dest.writeInt(almostExpireDay);
            dest.writeTypedList(PrivilegeDescription);
            dest.writeInt(sign_in_month_coins);
        }
        /**
         * Used by CREATOR and must stay in step with readFromParcel and writeToParcel.
         */
        public UserVipBean(Parcel source) {
            isPopup = source.readInt();
            almostExpireDay = source.readInt();
            PrivilegeDescription = source.createTypedArrayList(PrivilegeDescriptionBean.CREATOR);
            sign_in_month_coins = source.readInt();
        }

        public static final Creator<UserVipBean> CREATOR = new Creator<UserVipBean>() {
            @Override
            public UserVipBean createFromParcel(Parcel source) {
                return new UserVipBean(source);
            }

            @Override
            public UserVipBean[] newArray(int size) {
                return new UserVipBean[size];
            }
        };

        /**
         * Element type of PrivilegeDescription; its CREATOR lets createTypedArrayList rebuild each
         * item from the icon and text strings.
         */
        public static class PrivilegeDescriptionBean implements Parcelable {

            private String icon;
            private String text;
            private int iconRes;

            public PrivilegeDescriptionBean() {

            }

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public int getIconRes() {
                return iconRes;
            }

            public void setIconRes(int iconRes) {
                this.iconRes = iconRes;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setText(String text) {
                this.text = text;
            }

            /**
             * Refills an existing item in the same icon, text order as the Parcel constructor.
             */
            public void readFromParcel(Parcel source) {
                icon = source.readString();
                text = source.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(icon);
                dest.writeString(text);
            }

            public PrivilegeDescriptionBean(Parcel source) {
                icon = source.readString();
                text = source.readString();
            }

            public static final Creator<PrivilegeDescriptionBean> CREATOR = new Creator<PrivilegeDescriptionBean>() {
                @Override
                public PrivilegeDescriptionBean createFromParcel(Parcel source) {
                    return new PrivilegeDescriptionBean(source);
                }

                @Override
                public PrivilegeDescriptionBean[] newArray(int size) {
                    return new PrivilegeDescriptionBean[size];
                }
            };
        }
    }

    /**
     * Two-int popup bean parcelled like the first two values of UserVipBean: isPopup, then
     * almostExpireDay.
     */
    public static class LikeMeVipBean implements Parcelable{
        private int isPopup;
        private int almostExpireDay;

        public LikeMeVipBean() {

        }

        public int getIsPopup() {
            return isPopup;
        }

        public int getAlmostExpireDay() {
            return almostExpireDay;
        }

        public void setIsPopup(int isPopup) {
            this.isPopup = isPopup;
        }

        public void setAlmostExpireDay(int almostExpireDay) {
            this.almostExpireDay = almostExpireDay;
        }

        public void readFromParcel(Parcel source) {
            isPopup = source.readInt();
            almostExpireDay = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isPopup);
            dest.writeInt(almostExpireDay);
        }

        public LikeMeVipBean(Parcel source) {
            isPopup = source.readInt();
            almostExpireDay = source.readInt();
        }

        public static final Creator<LikeMeVipBean> CREATOR = new Creator<LikeMeVipBean>() {
            @Override
            public LikeMeVipBean createFromParcel(Parcel source) {
                return new LikeMeVipBean(source);
            }

            @Override
            public LikeMeVipBean[] newArray(int size) {
                return new LikeMeVipBean[size];
            }
        };
    }
    /**
     * Overwrites all eight fields of an existing TaskSign, in the same order as the Parcel
     * constructor and writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        process = source.readInt();
        currDay = source.readInt();
        // isSignIn was written as a single byte, so any non-zero value reads as true.
        isSignIn = source.readByte() != 0;
        list = source.createTypedArrayList(SingDay.CREATOR);
        // isVip was written with writeValue, which adds a type tag before the Boolean, so it must
        // be read with readValue and then unboxed by the cast.
        isVip = (boolean) source.readValue(Boolean.class.getClassLoader());
        // readParcelable reads the class name that writeParcelable stored, resolves it with this
        // class loader and builds the bean through its CREATOR; a null bean reads back null.
        userVip = source.readParcelable(UserVipBean.class.getClassLoader());
        likeMeVip = source.readParcelable(LikeMeVipBean.class.getClassLoader());
        vipPrize = source.createTypedArrayList(SingPrize.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is int, int, byte, SingDay list, tagged Boolean, UserVipBean, LikeMeVipBean,
        // SingPrize list; both readers depend on exactly this sequence.
        dest.writeInt(process);
        dest.writeInt(currDay);
        dest.writeByte((byte) (isSignIn ? 1 : 0));
        dest.writeTypedList(list);
        // Boolean encoding differs by field: isSignIn above is a raw byte while isVip carries a
        // type tag, so each needs its own matching read.
        dest.writeValue(isVip);
        // The flags are passed down so the nested bean's writeToParcel receives the same flags.
        dest.writeParcelable(userVip,flags);
        dest.writeParcelable(likeMeVip,flags);
        dest.writeTypedList(vipPrize);
    }

    /**
     * Repeats readFromParcel's reads instead of calling it, so the two must be edited together.
     */
    public TaskSign(Parcel source) {
        process = source.readInt();
        currDay = source.readInt();
        isSignIn = source.readByte() != 0;
        list = source.createTypedArrayList(SingDay.CREATOR);
        isVip = (boolean) source.readValue(Boolean.class.getClassLoader());
        userVip = source.readParcelable(UserVipBean.class.getClassLoader());
        likeMeVip = source.readParcelable(LikeMeVipBean.class.getClassLoader());
        vipPrize = source.createTypedArrayList(SingPrize.CREATOR);
    }

    /**
     * Android looks up this static CREATOR to rebuild a TaskSign; newArray returns an array of
     * nulls.
     */
    public static final Creator<TaskSign> CREATOR = new Creator<TaskSign>() {
        @Override
        public TaskSign createFromParcel(Parcel source) {
            return new TaskSign(source);
        }

        @Override
        public TaskSign[] newArray(int size) {
            return new TaskSign[size];
        }
    };

    /**
     * Prize entry shared by SingDay.prize and the top-level vipPrize list; it declares only a
     * Parcel constructor.
     */
    public static class SingPrize implements Parcelable {
        public String prizeName;
        public String prizeImage;
        public int prizeNum;

        /**
         * Reads name, image, then count, the order writeToParcel uses.
         */
        public SingPrize(Parcel in) {
            prizeName = in.readString();
            prizeImage = in.readString();
            prizeNum = in.readInt();
        }

        public static final Creator<SingPrize> CREATOR = new Creator<SingPrize>() {
            @Override
            public SingPrize createFromParcel(Parcel in) {
                return new SingPrize(in);
            }

            @Override
            public SingPrize[] newArray(int size) {
                return new SingPrize[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(prizeName);
            dest.writeString(prizeImage);
            dest.writeInt(prizeNum);
        }
    }

    /**
     * One day of the sign-in list with its day number, prizes and flag.
     */
    public static class SingDay implements Parcelable {
        public int day;
        public List<SingPrize> prize;
        public boolean isSignIn;

        /**
         * Reads day, then the isSignIn byte, then the prize list, matching writeToParcel.
         */
        public SingDay(Parcel in) {
            day = in.readInt();
            isSignIn = in.readByte() != 0;
            prize = in.createTypedArrayList(SingPrize.CREATOR);
        }

        public static final Creator<SingDay> CREATOR = new Creator<SingDay>() {
            @Override
            public SingDay createFromParcel(Parcel in) {
                return new SingDay(in);
            }

            @Override
            public SingDay[] newArray(int size) {
                return new SingDay[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is written before the prize list although it is declared after it, so the
            // wire order differs from the field order.
            dest.writeInt(day);
            dest.writeByte((byte) (isSignIn ? 1 : 0));
            dest.writeTypedList(prize);
        }
    }
}
