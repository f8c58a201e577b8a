/*
 * Handles the mall.buyProduct reply sent by buyGoods. On success it refreshes the coin balance
 * through VehicleStoreFragment$3, closes the purchase dialog and opens the success dialog. That
 * dialog's confirm button, VehicleStoreFragment$10, can put the product into use.
 */
package com.quavovo.hsing.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

/**
 * Result of mall.buyProduct. Progress hides on every result. A failure closes the purchase dialog
 * and shows the failure dialog.
 */
class VehicleStoreFragment$9 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;
    /**
     * Kept so the success dialog's confirm button can send mall.useProduct for this product.
     */
    public final int productId;

    public VehicleStoreFragment$9(VehicleStoreFragment fragment, int productId) {
        this.fragment = fragment;
        this.productId = productId;
    }

    @Override
    public final void onResult(int resCode, Object resData, int requestCode, Object tag) {
        RcProgressDialog.hideProgress();
        if (resCode == 200) {
            try {
                if (JSONUtil.hasStatusWithoutCode(new JSONObject((String) resData))) {
                    GiftManager.getInstance().fetchWalletInfo(new VehicleStoreFragment$3(fragment));
                    this.fragment.buyProductDialog.dismiss();
                    int productId = this.productId;
                    // The confirm text and listener are reassigned before each show, so confirming
                    // targets the product of the latest successful purchase.
                    fragment.buySuccessDialog.confirmText = ArbChatApplication.getResString(R.string.good);
                    fragment.buySuccessDialog.confirmListener = new VehicleStoreFragment$10(fragment, productId);
                    fragment.buySuccessDialog.show();
                } else {
                    this.fragment.buyProductDialog.dismiss();
                    fragment.buyFailDialog.show();
                }
            } catch (Exception e) {
                // If the reply cannot be parsed, the purchase dialog stays open and neither result
                // dialog is shown.
                e.printStackTrace();
            }
        } else {
            this.fragment.buyProductDialog.dismiss();
            fragment.buyFailDialog.show();
        }
    }
}
