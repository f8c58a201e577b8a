/*
 * Wallet callback that writes the coin count into the fragment's balance view; code, exchange and
 * symbol are ignored.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.utils.GiftManager;

class VehicleStoreFragment$3 implements GiftManager.IWalletCallback {
    final VehicleStoreFragment fragment;

    VehicleStoreFragment$3(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onWalletInfo(int code, int coin, int exchange, String symbol) {
        fragment.discountPriceView.setText("" + coin);
    }
}
