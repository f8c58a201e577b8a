/*
 * Handles the reply to the regular theme purchase sent by the wallet-check callback. On HTTP 200
 * with a status flag in the JSON body, it adds the product's active days to its remaining days,
 * rebuilds the buttons through refreshViews and toasts success. Any other HTTP status, or a body
 * without the flag, shows the failure dialog. A body that fails to parse, or an active-days value
 * that is not a number, is only logged.
 */
package com.telletor.kroom.ui.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

/**
 * Response to mall.buyTheme. The progress dialog is dismissed whatever the outcome; a failure
 * shows the failure dialog.
 */
class RoomThemeFragment$4 implements HttpsUtils.OnHttpsRequestListener {
  public final RoomThemeFragment fragment;

  public RoomThemeFragment$4(RoomThemeFragment roomThemeFragment) {
    this.fragment = roomThemeFragment;
  }

  @Override
  public final void onResult(int status, Object object, int originCode, Object requestParams) {
    String json = (String) object;
    RoomThemeFragment roomThemeFragment = this.fragment;
    RcProgressDialog.dismissProgress();
    if (status == 200) {
      try {
        if (JSONUtil.hasStatusWithoutCode(new JSONObject(json))) {
          MallProductBean.ProductsBean product = roomThemeFragment.product;
          // Example: 2 days left and active days "30" leaves 32, so refreshViews then shows the
          // renew or use state.
          product.setLeftday(product.getLeftday() + Integer.parseInt(roomThemeFragment.product.getActive_days()));
          roomThemeFragment.refreshViews();
          RCToast.showToast(roomThemeFragment.getContext(), null, null, ArbChatApplication.getResString(R.string.buy_in_success));
        } else {
          roomThemeFragment.confirmDialog.show();
        }
      } catch (Exception e) {
        LogUtil.errorWithThrowableNoMessage("RoomThemeFragment", e);
      }
    } else {
      roomThemeFragment.confirmDialog.show();
    }
  }
}
