/*
 * Subscription product offer with public fields for a product id, money, level, month count,
 * coins, a discount string, a selection flag and two display price strings. Instances move between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor use the same
 * positional order, and CREATOR links them.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubProduct implements Parcelable {

    public String product_id;
    public int money;
    public int lv;
    public int month;
    public int coins;
    public String discount;
    public boolean selected;
    public String productPayPrice;
    public String productPayMonthPrice;

    public SubProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor exactly. selected goes out as a byte, 1 for
     * true and 0 for false, and productPayMonthPrice is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeInt(money);
        dest.writeInt(lv);
        dest.writeInt(month);
        dest.writeInt(coins);
        dest.writeString(discount);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(productPayPrice);
    }
    /**
     * Reads back in write order. Any nonzero byte restores selected as true, and
     * productPayMonthPrice stays null.
     */
    public SubProduct(Parcel in) {
        this.product_id = in.readString();
        this.money = in.readInt();
        this.lv = in.readInt();
        this.month = in.readInt();
        this.coins = in.readInt();
        this.discount = in.readString();
        this.selected = in.readByte() != 0;
        this.productPayPrice = in.readString();
    }
    public static final Creator<SubProduct> CREATOR = new Creator<SubProduct>() {
        @Override
        public SubProduct createFromParcel(Parcel in) {
            return new SubProduct(in);
        }

        @Override
        public SubProduct[] newArray(int size) {
            return new SubProduct[size];
        }
    };

    /**
     * The setter and direct assignment to the public field do the same thing.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
