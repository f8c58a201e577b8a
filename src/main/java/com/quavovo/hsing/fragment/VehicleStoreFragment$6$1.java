/*
 * Receives the wallet check result for a buy or give started in VehicleStoreFragment$6 and routes
 * it. When the Boolean is true, a gift opens the recipient picker and a purchase goes straight to
 * buyGoods; when it is false, the purchase dialog just closes.
 */
package com.quavovo.hsing.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class VehicleStoreFragment$6$1 implements Function2<Boolean, Integer, Unit> {
    final VehicleStoreFragment$6 buyListener;
    final int count;

    VehicleStoreFragment$6$1(VehicleStoreFragment$6 buyListener, int count) {
        this.buyListener = buyListener;
        this.count = count;
    }

    @Override
    public final Unit invoke(Boolean boolean1, Integer integer1) {
        if (boolean1.booleanValue()) {
            if (buyListener.isGive) {
                // For a gift, the purchase dialog closes before the picker opens. The count and
                // product id travel in VehicleStoreFragment$7 to the give request.
                buyListener.fragment.buyProductDialog.dismiss();
                int id = buyListener.product.getId();
                String urlFront = buyListener.product.getUrl_front();
                buyListener.fragment.giveGoodsDialog.showGiveGoods(buyListener.fragment.getChildFragmentManager(),
                        new VehicleStoreFragment$7(buyListener.fragment, count, id), urlFront);
            } else {
                buyListener.fragment.buyGoods(count, buyListener.product.getId());
            }
        } else {
            buyListener.fragment.buyProductDialog.dismiss();
        }
        return null;
    }
}
