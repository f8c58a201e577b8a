/*
 * Carries a list of mall products and lets it cross Android Parcels; each product is a
 * ProductsBean holding prices, image and resource URLs, timing counters, a cost type, ownership
 * and a selection flag. MallProductBean writes its list with writeList, and the Parcel path
 * rebuilds each entry through ProductsBean.CREATOR and its Parcel constructor. ProductsBean's
 * writeToParcel and Parcel constructor must write and read the same 24 values in the same order,
 * which differs from declaration order. ProductsBean also offers a shallow copy through clone.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MallProductBean implements Parcelable {

    /**
     * Null after the no-argument constructor until setProducts is called; the Parcel constructor
     * always assigns a new ArrayList.
     */
    private List<ProductsBean> products;


    public MallProductBean(Parcel in) {
        // The assignment happens before readList runs, so entries are appended into the fresh
        // list; the ProductsBean class loader lets the Parcel recreate each entry.
        in.readList(products = new ArrayList<>(), ProductsBean.class.getClassLoader());
    }

    public MallProductBean() {
    }

    public static final Creator<MallProductBean> CREATOR = new Creator<MallProductBean>() {
        @Override
        public MallProductBean createFromParcel(Parcel in) {
            return new MallProductBean(in);
        }

        @Override
        public MallProductBean[] newArray(int size) {
            return new MallProductBean[size];
        }
    };

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        // Stores the caller's list itself, not a copy, so later changes to that list show here.
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeList(products);
    }

    public static class ProductsBean implements Parcelable, Cloneable{

        /**
         * Numeric-looking values such as id, price and active_days are stored as text; among
         * these, only id has a getter that converts to int.
         */
        private String discount_price, local_imga_url, info, act_url, id, type, name, active_days, price, url_front, url_resource, intro, head_tips;
        private String customize_status;
        /**
         * ownFlag has no setter here; it is read by isRenewal and carried through the Parcel.
         */
        private int used, customize, cost_type, sweet_value, charm, ownFlag;
        private int leftday, is_flash, lefthour;
        /**
         * Selection flag kept with the product data and also parcelled, so it survives a Parcel
         * round trip.
         */
        private boolean select;

        public ProductsBean() {
        }

        public String getAct_url() {
            return act_url;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        public String getActive_days() {
            return active_days;
        }

        public void setActive_days(String active_days) {
            this.active_days = active_days;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public int getCost_type() {
            return cost_type;
        }

        public void setCost_type(int cost_type) {
            this.cost_type = cost_type;
        }

        public int getCustomize() {
            return customize;
        }

        public String getCustomize_status() {
            return customize_status;
        }

        public void setCustomize(int customize) {
            this.customize = customize;
        }

        public void setCustomize_status(String customize_status) {
            this.customize_status = customize_status;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getHead_tips() {
            return head_tips;
        }

        public void setHead_tips(String head_tips) {
            this.head_tips = head_tips;
        }

        public int getId() {
            // A null or empty id gives 0 without parsing; any other text goes to
            // Utils.parseIntSafe, whose result is returned unchanged.
            if (TextUtils.isEmpty(id)) return 0;
            return Utils.parseIntSafe(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIs_flash() {
            return is_flash;
        }

        public void setIs_flash(int is_flash) {
            this.is_flash = is_flash;
        }

        public int getLeftday() {
            return leftday;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public int getLefthour() {
            return lefthour;
        }

        public void setLefthour(int lefthour) {
            this.lefthour = lefthour;
        }

        public String getLocal_imga_url() {
            return local_imga_url;
        }

        public void setLocal_imga_url(String local_imga_url) {
            this.local_imga_url = local_imga_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * These accessors read and write the field named used despite the different name, and the
         * Parcel code handles that same field.
         */
        public int getRoomUsed() {
            return used;
        }

        public void setRoomUsed(int used) {
            this.used = used;
        }

        public int getSweet_value() {
            return sweet_value;
        }

        public void setSweet_value(int sweet_value) {
            this.sweet_value = sweet_value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl_front() {
            return url_front;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        /**
         * True only when ownFlag equals 1; 0, 2 or any other value gives false.
         */
        public boolean isRenewal() {
            return ownFlag == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads strings and ints interleaved in exactly the order writeToParcel writes them.
         * Parcel data carries no field names, so swapping two lines, or adding a field on only one
         * side, shifts every later value.
         */
        public ProductsBean(Parcel in) {
            discount_price     = in.readString();
            local_imga_url     = in.readString();
            customize          = in.readInt();
            customize_status   = in.readString();
            info   = in.readString();
            used = in.readInt();
            act_url   = in.readString();
            id   = in.readString();
            type   = in.readString();
            name   = in.readString();
            cost_type   = in.readInt();
            active_days   = in.readString();
            price   = in.readString();
            url_front   = in.readString();
            url_resource   = in.readString();
            ownFlag = in.readInt();
            intro   = in.readString();
            head_tips   = in.readString();
            is_flash   = in.readInt();
            sweet_value = in.readInt();
            charm = in.readInt();
            leftday = in.readInt();
            lefthour = in.readInt();
            // select arrives as one byte, 1 for true, matching the last write.
            select = in.readByte() != 0;
        }

        public static final Creator<ProductsBean> CREATOR = new Creator<ProductsBean>() {
            @Override
            public ProductsBean createFromParcel(Parcel in) {
                return new ProductsBean(in);
            }

            @Override
            public ProductsBean[] newArray(int size) {
                return new ProductsBean[size];
            }
        };

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public void writeToParcel( Parcel dest, int flags ) {
            dest.writeString( discount_price );
            dest.writeString( local_imga_url );
            dest.writeInt( customize );
            dest.writeString( customize_status );
            dest.writeString( info );
            dest.writeInt( used );
            dest.writeString( act_url );
            dest.writeString( id );
            dest.writeString( type );
            dest.writeString( name );
            dest.writeInt( cost_type );
            dest.writeString ( active_days );
            dest.writeString( price );
            dest.writeString( url_front );
            dest.writeString( url_resource );
            dest.writeInt( ownFlag );
            dest.writeString( intro );
            dest.writeString( head_tips );
            dest.writeInt( is_flash );
            dest.writeInt( sweet_value );
            dest.writeInt( charm );
            dest.writeInt( leftday );
            dest.writeInt( lefthour );
            // Must stay last to mirror the final read in the Parcel constructor.
            dest.writeByte( (byte) (this.select ? 1 : 0) );
        }

        @NonNull
        @Override
        public ProductsBean clone() {
            try {
                return (ProductsBean) super.clone();
            } catch (Exception e) {
                // Any failure yields a blank ProductsBean instead of an exception, so a non-null
                // bean is returned either way.
                return new ProductsBean();
            }
        }
    }
}
