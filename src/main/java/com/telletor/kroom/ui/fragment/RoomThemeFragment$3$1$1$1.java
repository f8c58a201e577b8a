/*
 * Runs on the UI thread after the customize-purchase worker fails to save the chosen picture. If
 * the fragment is still active, it shows the save-failure toast and hides the keyboard.
 */
package com.telletor.kroom.ui.fragment;

import com.telletor.ar.R;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.views.RCToast;

class RoomThemeFragment$3$1$1$1 implements Runnable {
  public final RoomThemeFragment$3$1$1 task;
  public final BasicActivity activity;

  public RoomThemeFragment$3$1$1$1(RoomThemeFragment$3$1$1 task, BasicActivity basicActivity) {
    this.task = task;
    this.activity = basicActivity;
  }

  @Override
  public final void run() {
    RoomThemeFragment fragment = this.task.parent.owner.fragment;
    if (fragment.isActive()) {
      RCToast.showMessageRes(fragment.getContext(), R.string.save_fail);
      this.activity.hideKeyboard();
    }
  }
}
