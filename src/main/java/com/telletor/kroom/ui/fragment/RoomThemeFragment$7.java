/*
 * Wallet-check callback for a regular, non-customize theme purchase. When the check reports true,
 * it shows a progress dialog and records a purchase analytics event with theme_type 0. It then
 * sends a GET mall.buyTheme request carrying the product id, owner, room, token and user id, and
 * the buyTheme response handler receives the reply. A false result does nothing here.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class RoomThemeFragment$7 implements Function2<Boolean, Integer, Unit> {
  public final RoomThemeFragment fragment;
  public final MallProductBean.ProductsBean product;

  public RoomThemeFragment$7(RoomThemeFragment roomThemeFragment, MallProductBean.ProductsBean productsBean) {
    this.fragment = roomThemeFragment;
    this.product = productsBean;
  }

  @Override
  public final Unit invoke(Boolean aBoolean, Integer integer) {
    if (aBoolean) {
      RoomThemeFragment roomThemeFragment = this.fragment;
      // The buyTheme response handler dismisses this progress dialog whatever the outcome.
      RcProgressDialog.showProgress(roomThemeFragment.getActivity());
      HashMap<String, Object> map = new HashMap<>();
      map.put("action", "mall.buyTheme");
      map.put("id", this.product.getId());
      map.put("owner", roomThemeFragment.ownerId);
      map.put("rid", roomThemeFragment.roomId);
      map.put("token", ArbChatApplication.instance.getToken());
      map.put("uid", ArbChatApplication.instance.getUid());
      SensorsReport.Builder reportBuilder = new SensorsReport.Builder("app_theme_purchase");
      reportBuilder.put("theme_type", String.valueOf(0));
      reportBuilder.build().track2();
      HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyTheme", HttpsUtils.HttpMethod.GET, map,
          new RoomThemeFragment$4(roomThemeFragment), 0, null);
    }
    return null;
  }
}
