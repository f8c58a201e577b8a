/*
 * Wallet-check callback for a customize-theme purchase, holding the number of days chosen in the
 * buy dialog. When the check reports true, the purchase moves onto the short thread pool, because
 * it copies files and posts over the network. Otherwise it only hides the keyboard.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class RoomThemeFragment$3$1 implements Function2<Boolean, Integer, Unit> {
  public final RoomThemeFragment$3 owner;
  public final Integer days;

  public RoomThemeFragment$3$1(RoomThemeFragment$3 roomThemeFragment$3, Integer num) {
    this.owner = roomThemeFragment$3;
    this.days = num;
  }

  @Override
  public final Unit invoke(Boolean aBoolean, Integer integer) {
    if (aBoolean) {
      ThreadPool.getInstance().executeShort(new RoomThemeFragment$3$1$1(this));
    } else {
      BasicActivity activity = (BasicActivity) this.owner.fragment.getActivity();
      if (activity != null) {
        activity.hideKeyboard();
      }
    }
    return null;
  }
}
