/*
 * Bundles two summary beans, each holding balance, consume and reflect ints, with a list of Bill
 * entries so the whole set can pass through an Android Parcel. The outer writeToParcel writes
 * month_jewel, then total_jewel, then the list. The Parcel constructor reads them back in that
 * same order, rebuilding each part through the nested type's CREATOR. Every type here keeps
 * writeToParcel and its Parcel constructor in lockstep. A Parcel carries no field names, so any
 * change of order or type shifts every later read without an error.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyJewelBill implements Parcelable {

    /**
     * May be null; writeParcelable then writes a null marker and readParcelable returns null, so
     * either summary bean can be absent after a round trip.
     */
    private MonthJewelBean month_jewel;
    private TotalJewelBean total_jewel;
    /**
     * A null list here comes back from a round trip as an empty ArrayList, because the Parcel
     * constructor always allocates a fresh list before readList fills it.
     */
    private java.util.List<Bill> list;

    /**
     * Three ints in a fixed order: balance, consume, reflect. The Parcel constructor and
     * writeToParcel must keep that order, or values land in the wrong fields with no error.
     */
    public static class MonthJewelBean implements Parcelable{
        public MonthJewelBean() {
        }

        /**
         * Reads in the exact order writeToParcel writes; e.g. writing 5, 2, 1 reads back balance
         * 5, consume 2, reflect 1.
         */
        public MonthJewelBean(Parcel in) {
            balance = in.readInt();
            consume = in.readInt();
            reflect = in.readInt();
        }

        /**
         * Required by Parcelable; readParcelable in the outer Parcel constructor looks up this
         * static field on the class name recorded in the Parcel.
         */
        public static final Creator<MonthJewelBean> CREATOR = new Creator<MonthJewelBean>() {
            @Override
            public MonthJewelBean createFromParcel(Parcel in) {
                return new MonthJewelBean(in);
            }

            @Override
            public MonthJewelBean[] newArray(int size) {
                return new MonthJewelBean[size];
            }
        };

        private int balance;
        private int consume;
        private int reflect;

        public int getBalance() {
            return balance;
        }

        public int getConsume() {
            return consume;
        }

        public int getReflect() {
            return reflect;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setConsume(int consume) {
            this.consume = consume;
        }

        public void setReflect(int reflect) {
            this.reflect = reflect;
        }

        @Override
        public int describeContents() {
            // Zero means the flattened data holds no file descriptors; the same holds for every
            // type here, since they write only primitives and strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
           // This order is the wire format read by the Parcel constructor; flags go unused because
           // only primitives are written.
           dest.writeInt(balance);
           dest.writeInt(consume);
           dest.writeInt(reflect);
        }
    }

    /**
     * Same three-int layout as MonthJewelBean but a separate class, so writeParcelable records its
     * own class name and readParcelable rebuilds a TotalJewelBean for total_jewel.
     */
    public static class TotalJewelBean implements Parcelable{
        public TotalJewelBean() {
        }

        /**
         * Read order matches writeToParcel below: balance, consume, reflect.
         */
        public TotalJewelBean(Parcel in) {
            balance = in.readInt();
            consume = in.readInt();
            reflect = in.readInt();
        }

        public static final Creator<TotalJewelBean> CREATOR = new Creator<TotalJewelBean>() {
            @Override
            public TotalJewelBean createFromParcel(Parcel in) {
                return new TotalJewelBean(in);
            }

            @Override
            public TotalJewelBean[] newArray(int size) {
                return new TotalJewelBean[size];
            }
        };

        private int balance;
        private int consume;
        private int reflect;

        public int getBalance() {
            return balance;
        }

        public int getConsume() {
            return consume;
        }

        public int getReflect() {
            return reflect;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setConsume(int consume) {
            this.consume = consume;
        }

        public void setReflect(int reflect) {
            this.reflect = reflect;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(balance);
            dest.writeInt(consume);
            dest.writeInt(reflect);
        }
    }

    /**
     * One list entry, flattened as fourteen values: nine ints, two longs (radio_time and
     * create_time) and three strings (avatar, nick, image).
     */
    public static class Bill implements Parcelable{
        public Bill() {
        }

        /**
         * Reads must match writeToParcel value for value and type for type. Reading radio_time
         * with readInt instead of readLong would leave half of it to be read as sender and
         * misalign everything after.
         */
        public Bill(Parcel in) {
            id = in.readInt();
            jewel = in.readInt();
            gid = in.readInt();
            gift_num = in.readInt();
            radio_time = in.readLong();
            sender = in.readInt();
            reciver = in.readInt();
            create_time = in.readLong();
            from = in.readInt();
            // readString returns null where a null string was written, so avatar, nick and image
            // can be null on a copy.
            avatar = in.readString();
            nick = in.readString();
            sex = in.readInt();
            image = in.readString();
            coins = in.readInt();
        }

        public static final Creator<Bill> CREATOR = new Creator<Bill>() {
            @Override
            public Bill createFromParcel(Parcel in) {
                return new Bill(in);
            }

            @Override
            public Bill[] newArray(int size) {
                return new Bill[size];
            }
        };

        private int id;
        private int jewel;
        private int gid;
        private int gift_num;
        private long radio_time;
        private int sender;
        private int reciver;
        private long create_time;
        private int from;
        private String avatar;
        private String nick;
        private int sex;
        private String image;
        private int coins;

        public int getId() {
            return id;
        }

        public int getJewel() {
            return jewel;
        }

        public int getGid() {
            return gid;
        }

        public int getGift_num() {
            return gift_num;
        }

        public long getRadio_time() {
            return radio_time;
        }

        public int getSender() {
            return sender;
        }

        public int getReciver() {
            return reciver;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getFrom() {
            return from;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public int getSex() {
            return sex;
        }

        public String getImage() {
            return image;
        }

        public int getCoins() {
            return coins;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJewel(int jewel) {
            this.jewel = jewel;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public void setRadio_time(long radio_time) {
            this.radio_time = radio_time;
        }

        public void setSender(int sender) {
            this.sender = sender;
        }

        public void setReciver(int reciver) {
            this.reciver = reciver;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Wire format for Bill; keep it identical in order and type to the Parcel constructor
            // above.
            dest.writeInt(id);
            dest.writeInt(jewel);
            dest.writeInt(gid);
            dest.writeInt(gift_num);
            dest.writeLong(radio_time);
            dest.writeInt(sender);
            dest.writeInt(reciver);
            dest.writeLong(create_time);
            dest.writeInt(from);
            dest.writeString(avatar);
            dest.writeString(nick);
            dest.writeInt(sex);
            dest.writeString(image);
            dest.writeInt(coins);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public java.util.List<Bill> getList() {
        return list;
    }

    public MonthJewelBean getMonth_jewel() {
        return month_jewel;
    }

    public TotalJewelBean getTotal_jewel() {
        return total_jewel;
    }

    public void setList(java.util.List<Bill> list) {
        this.list = list;
    }

    public void setMonth_jewel(MonthJewelBean month_jewel) {
        this.month_jewel = month_jewel;
    }

    public void setTotal_jewel(TotalJewelBean total_jewel) {
        this.total_jewel = total_jewel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each bean's class name before its data and passes flags on to the
        // bean's own writeToParcel.
        dest.writeParcelable(this.month_jewel, flags);
        dest.writeParcelable(this.total_jewel, flags);
        // writeList writes the size and then each Bill as a tagged value through its Parcelable
        // path; a null list is written as size -1.
        dest.writeList(this.list);
    }

    public MyJewelBill() {
    }

    public MyJewelBill(Parcel in) {
        // The class loaders let readParcelable resolve the nested class names that writeParcelable
        // recorded.
        this.month_jewel = in.readParcelable(MonthJewelBean.class.getClassLoader());
        this.total_jewel = in.readParcelable(TotalJewelBean.class.getClassLoader());
        // Allocated first because readList appends into an existing list rather than returning
        // one; this is also why getList is non-null on any Parcel-built copy.
        this.list = new ArrayList<MyJewelBill.Bill>();
        in.readList(this.list, Bill.class.getClassLoader());
    }

    /**
     * Entry point the platform uses to unparcel a MyJewelBill or to size a typed array of them.
     */
    public static final Parcelable.Creator<MyJewelBill> CREATOR = new Parcelable.Creator<MyJewelBill>() {
        public MyJewelBill createFromParcel(Parcel source) {
            return new MyJewelBill(source);
        }

        public MyJewelBill[] newArray(int size) {
            return new MyJewelBill[size];
        }
    };
}
