/*
 * Handles the recipient chosen in the give dialog. It sends mall.giveAwayProduct with the product
 * id, the recipient uid and the count, and shows a progress dialog until VehicleStoreFragment$8
 * handles the reply.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GiveGoodsDialogFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import unnamed.ComposeUtilsKt;

class VehicleStoreFragment$7 implements GiveGoodsDialogFragment.GiveGoodsListener {
    final VehicleStoreFragment fragment;
    final int count;
    final int productId;

    VehicleStoreFragment$7(VehicleStoreFragment fragment, int count, int productId) {
        this.fragment = fragment;
        this.count = count;
        this.productId = productId;
    }

    @Override
    public final void onUserSelected(int selectUid) {
        HashMap createRequestMap = ApiUtils.createRequestMap("mall.giveAwayProduct");
        ComposeUtilsKt.putTwoEntries(this.productId, createRequestMap, "id", selectUid, "touid");
        // count is the quantity picked in the purchase dialog before the recipient was chosen.
        createRequestMap.put("num", this.count);
        // VehicleStoreFragment$8 hides this progress when the reply arrives.
        RcProgressDialog.showProgress(this.fragment.getActivity());
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.giveAwayProduct", HttpsUtils.HttpMethod.GET,
                createRequestMap, new VehicleStoreFragment$8(this.fragment), 0, null);
    }
}
