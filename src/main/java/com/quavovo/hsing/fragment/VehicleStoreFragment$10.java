/*
 * Handles the confirm button of the purchase-success dialog by sending mall.useProduct for the
 * product that was just bought, so it can be put into use at once. VehicleStoreFragment$11
 * receives the reply.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;

class VehicleStoreFragment$10 implements GTDialogInterface.OnClickListener {
    public final VehicleStoreFragment fragment;
    public final int productId;

    public VehicleStoreFragment$10(VehicleStoreFragment fragment, int productId) {
        this.fragment = fragment;
        this.productId = productId;
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        String appName = ReportUtil.appName;
        // 使用道具
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("action", "mall.useProduct");
        // productId is the id from the mall.buyProduct request that succeeded, passed in by
        // VehicleStoreFragment$9.
        dataMap.put("id", productId);
        dataMap.put("token", ArbChatApplication.instance.getToken());
        // The result is reported only through the listener below.
        dataMap.put("used", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, dataMap,
                new VehicleStoreFragment$11(fragment), 0, null);
    }
}
