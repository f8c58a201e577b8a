/*
 * Turns the mall.useProduct reply into a toast. The success text appears when the HTTP code is 200
 * and JSONUtil.hasStatusWithoutCode accepts the parsed body; otherwise the use-failed text
 * appears.
 */
package com.quavovo.hsing.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import org.json.JSONObject;

class VehicleStoreFragment$11 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;

    public VehicleStoreFragment$11(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resCode, Object resData, int requestCode, Object tag) {
        // Any code other than 200 shows the failure toast without reading resData.
        if (resCode != 200) {
            RCToast.showToast(fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_room_fail));
            return;
        }
        try {
            // resData is cast to a String and parsed as JSON; if it is not valid JSON, the
            // exception lands in the catch below and no toast appears at all.
            JSONObject responseJson = new JSONObject((String) resData);
            if (JSONUtil.hasStatusWithoutCode(responseJson)) {
                RCToast.showToast(fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_success));
            } else {
                RCToast.showToast(fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_room_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
