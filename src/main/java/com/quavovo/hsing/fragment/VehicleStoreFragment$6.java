/*
 * Listener for the quantity chosen in the purchase dialog. It works out the total cost and runs
 * the wallet check before any buy or give request is made.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;

import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;

class VehicleStoreFragment$6 implements BuyProductDialogFragment.BuyGoodsListener {
    VehicleStoreFragment$6(VehicleStoreFragment fragment, MallProductBean.ProductsBean productsBean, boolean isGive) {
        this.fragment = fragment;
        this.product = productsBean;
        this.isGive = isGive;
    }

    @Override
    public final void onBuy(int count) {
        // Prices arrive as strings and are converted with parseIntSafe before being multiplied by
        // count.
        int originPrice = Utils.parseIntSafe(product.getPrice()) * count;
        // The discount price wins only when it is non-empty and parses to non-zero. For example,
        // price 100, discount 80 and count 3 give 240, while discount 0 gives 300.
        int totalPrice = !TextUtils.isEmpty(product.getDiscount_price()) && Utils.parseIntSafe(product.getDiscount_price()) != 0
                ? Utils.parseIntSafe(product.getDiscount_price()) * count : originPrice;
        // 余额检查
        WalletCheckFragment.showInTransaction((BasicActivity) fragment.getActivity(), 2, totalPrice,
                new VehicleStoreFragment$6$1(this, count));
    }

    /**
     * The fragment, product and isGive flag are read later by VehicleStoreFragment$6$1 to finish
     * the request.
     */
    public final VehicleStoreFragment fragment;
    public final MallProductBean.ProductsBean product;
    public final boolean isGive;
}
