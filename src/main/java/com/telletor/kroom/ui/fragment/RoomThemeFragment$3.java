/*
 * Buy callback given to the customize buy dialog and invoked with the chosen number of days. It
 * needs a product and a live activity; it shows loading and asks the wallet check for days times
 * the unit price. The unit price is the fragment product's discount price when that is positive,
 * else this product's regular price. For example, 3 days at discount 50 asks for 150, and 3 days
 * with no discount at price 80 asks for 240.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.utils.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class RoomThemeFragment$3 implements Function1<Integer, Unit> {
  public final RoomThemeFragment fragment;
  public final MallProductBean.ProductsBean product;

  public RoomThemeFragment$3(RoomThemeFragment roomThemeFragment, MallProductBean.ProductsBean productsBean) {
    this.fragment = roomThemeFragment;
    this.product = productsBean;
  }

  @Override
  public final Unit invoke(Integer num) {
    MallProductBean.ProductsBean productsBean = this.product;
    if (productsBean != null) {
      RoomThemeFragment roomThemeFragment = this.fragment;
      BasicActivity activity = (BasicActivity) roomThemeFragment.getActivity();
      if (activity != null && activity.isActive()) {
        activity.showLoading();
        int discountPrice = Utils.parseIntSafe(roomThemeFragment.product.getDiscount_price());
        int needs = num.intValue() * (discountPrice <= 0 ? Utils.parseIntSafe(productsBean.getPrice()) : discountPrice);
        WalletCheckFragment.Companion.newInstance(activity, 2, needs, new RoomThemeFragment$3$1(this, num));
      }
    }
    return null;
  }
}
