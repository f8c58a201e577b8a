/*
 * Handles the mall.giveAwayProduct reply. Whatever the outcome, it first closes the give dialog
 * and hides the progress, then shows a success toast only for code 200 with an accepted status.
 */
package com.quavovo.hsing.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

class VehicleStoreFragment$8 implements HttpsUtils.OnHttpsRequestListener {
    public final VehicleStoreFragment fragment;

    public VehicleStoreFragment$8(VehicleStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resCode, Object resData, int requestCode, Object tag) {
        this.fragment.giveGoodsDialog.dismiss();
        RcProgressDialog.hideProgress();
        // A failed or unparsable reply shows no toast; the user only sees the dialogs close.
        if (resCode == 200) {
            try {
                if (JSONUtil.hasStatusWithoutCode(new JSONObject((String) resData))) {
                    RCToast.showToast(this.fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.goods_give_to_users_success));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
