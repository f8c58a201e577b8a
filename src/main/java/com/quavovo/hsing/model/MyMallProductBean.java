/*
 * Carries two ints, usedCnt and usedLimit, and a list of ProductsBean items through an Android
 * Parcel. Each ProductsBean flattens eighteen fields (eight strings, one long, nine ints) in a
 * fixed order that its Parcel constructor mirrors. The outer object writes the two ints and then
 * the list, and reads them back the same way. The select flag lives only in memory and is never
 * written, so it resets to false on any copy rebuilt from a Parcel.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyMallProductBean implements Parcelable {

    private int usedCnt;
    private int usedLimit;
    private List<ProductsBean> products;

    /**
     * Product item with eighteen parcelled fields plus the in-memory select flag; uid, gid and
     * utime are held as strings, not numbers.
     */
    public static class ProductsBean implements Parcelable {

        private String name;
        private String intro;
        private String info;
        private String url_front;
        private String uid;
        private String gid;
        private String utime;
        private long expire_time;
        private int used;
        private int status;
        private int price;
        private String url_resource;
        private int leftday;
        private int lefthour;
        private int count;
        private int is_flash;
        private int sweet_value;
        private int charm;
        /**
         * Not part of writeToParcel or the Parcel constructor, so a parcelled copy always starts
         * unselected and toggling it never changes the flattened form.
         */
        private boolean select;

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSelect() {
            return select;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl_front() {
            return url_front;
        }

        public String getUid() {
            return uid;
        }

        public String getGid() {
            return gid;
        }

        public String getUtime() {
            return utime;
        }

        // stored in seconds, returned in milliseconds
        public long getExpire_time() {
            // The multiplication is done in long, so large second counts don't overflow; e.g. a
            // stored 90 returns 90000. The setter and the Parcel both keep raw seconds, so a round
            // trip does not scale twice.
            return expire_time * 1000;
        }

        public int getUsed() {
            return used;
        }

        public int getStatus() {
            return status;
        }

        public int getPrice() {
            return price;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public int getLeftday() {
            return leftday;
        }

        public int getLefthour() {
            return lefthour;
        }

        public int getCount() {
            return count;
        }

        public int getIs_flash() {
            return is_flash;
        }

        public int getSweet_value() {
            return sweet_value;
        }

        public int getCharm() {
            return charm;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        /**
         * Takes seconds, the unit the field and Parcel hold; passing getExpire_time's result back
         * in would multiply by 1000 again on the next read.
         */
        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public void setLefthour(int lefthour) {
            this.lefthour = lefthour;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIs_flash(int is_flash) {
            this.is_flash = is_flash;
        }

        public void setSweet_value(int sweet_value) {
            this.sweet_value = sweet_value;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Wire format: seven strings, expire_time as a long, three ints, url_resource, then
            // six ints. The Parcel constructor reads in exactly this sequence.
            dest.writeString(this.name);
            dest.writeString(this.intro);
            dest.writeString(this.info);
            dest.writeString(this.url_front);
            dest.writeString(this.uid);
            dest.writeString(this.gid);
            dest.writeString(this.utime);
            // The raw stored seconds go into the Parcel, not the millisecond value from
            // getExpire_time.
            dest.writeLong(this.expire_time);
            dest.writeInt(this.used);
            dest.writeInt(this.status);
            dest.writeInt(this.price);
            dest.writeString(this.url_resource);
            dest.writeInt(this.leftday);
            dest.writeInt(this.lefthour);
            dest.writeInt(this.count);
            dest.writeInt(this.is_flash);
            dest.writeInt(this.sweet_value);
            dest.writeInt(this.charm);
        }

        public ProductsBean() {
        }

        /**
         * Mirrors writeToParcel field for field; adding a field in one place but not the other
         * shifts every later value.
         */
        public ProductsBean(Parcel in) {
            this.name = in.readString();
            this.intro = in.readString();
            this.info = in.readString();
            this.url_front = in.readString();
            this.uid = in.readString();
            this.gid = in.readString();
            this.utime = in.readString();
            this.expire_time = in.readLong();
            this.used = in.readInt();
            this.status = in.readInt();
            this.price = in.readInt();
            this.url_resource = in.readString();
            this.leftday = in.readInt();
            this.lefthour = in.readInt();
            this.count = in.readInt();
            this.is_flash = in.readInt();
            this.sweet_value = in.readInt();
            this.charm = in.readInt();
        }

        /**
         * readList in the outer Parcel constructor rebuilds each item through this creator; the
         * class loader passed there lets the recorded class name resolve.
         */
        public static final Parcelable.Creator<ProductsBean> CREATOR = new Parcelable.Creator<ProductsBean>() {
            public ProductsBean createFromParcel(Parcel source) {
                return new ProductsBean(source);
            }

            public ProductsBean[] newArray(int size) {
                return new ProductsBean[size];
            }
        };
    }

    public int getUsedCnt() {
        return usedCnt;
    }

    public int getUsedLimit() {
        return usedLimit;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setUsedCnt(int usedCnt) {
        this.usedCnt = usedCnt;
    }

    public void setUsedLimit(int usedLimit) {
        this.usedLimit = usedLimit;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes a size and then each item; a null products list is written with a size
        // of -1.
        dest.writeInt(this.usedCnt);
        dest.writeInt(this.usedLimit);
        dest.writeList(this.products);
    }

    public MyMallProductBean() {
    }

    public MyMallProductBean(Parcel in) {
        this.usedCnt = in.readInt();
        this.usedLimit = in.readInt();
        // A fresh list comes first because readList appends; a list sent as null therefore arrives
        // empty, so getProducts is non-null on any Parcel-built copy.
        this.products = new ArrayList<ProductsBean>();
        in.readList(this.products, ProductsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyMallProductBean> CREATOR = new Parcelable.Creator<MyMallProductBean>() {
        public MyMallProductBean createFromParcel(Parcel source) {
            return new MyMallProductBean(source);
        }

        public MyMallProductBean[] newArray(int size) {
            return new MyMallProductBean[size];
        }
    };
}
