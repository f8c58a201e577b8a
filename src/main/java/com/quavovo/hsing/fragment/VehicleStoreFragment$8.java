package com.quavovo.hsing.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

/**
 * Result of the give request. The give dialog and the progress close before the code is checked.
 * Only a 200 with a passing status shows a toast; failures are silent.
 */
class VehicleStoreFragment$8 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;

    public VehicleStoreFragment$8(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int i, Object obj, int i2, Object obj2) {
        this.fragment.giveGoodsDialog.dismiss();
        RcProgressDialog.hideProgress();
        if (i == 200) {
            try {
                if (JSONUtil.hasStatusWithoutCode(new JSONObject((String) obj))) {
                    RCToast.showToast(this.fragment.getActivity(), (String) null, (String) null, ArbChatApplication.getResString(R.string.goods_give_to_users_success));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
