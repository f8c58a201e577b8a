/*
 * Handles the reply to the mall.buyCustomizeTheme post made by the customize-purchase worker. On
 * success it toasts, hides the keyboard, closes the fragment and forwards the dismissal to its
 * listener. The toast is the kroom_theme_approved text for an uploaded picture (id 0 or below with
 * a local image path) and the buy-success text for a theme bought by id. On failure it shows the
 * save-failure toast, except for return code 34567, and hides the keyboard. Both paths delete the
 * file that came back as data, so the copy saved for the upload does not stay on disk.
 */
package com.telletor.kroom.ui.fragment;

import android.content.DialogInterface;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.io.File;

class RoomThemeFragment$3$1$1$2 extends OnHttpsListener<BaseRes<Object>> {
  public final RoomThemeFragment$3$1$1 task;

  public RoomThemeFragment$3$1$1$2(RoomThemeFragment$3$1$1 task) {
    this.task = task;
  }

  @Override
  public final void onResult(int retCode, BaseRes<Object> baseRes, int originCode, Object data) {
    int id = this.task.parent.owner.product.getId();
    RoomThemeFragment$3$1 parent = this.task.parent;
    if (id <= 0 && !Utils.isBlank(parent.owner.product.getLocal_imga_url())) {
      RCToast.showMessageRes(parent.owner.fragment.getContext(), R.string.kroom_theme_approved);
    } else {
      RCToast.showToast(parent.owner.fragment.getActivity(), null, null, ArbChatApplication.getResString(R.string.buy_in_success));
    }
    BasicActivity basicActivity = (BasicActivity) parent.owner.fragment.getActivity();
    if (basicActivity != null) {
      basicActivity.hideKeyboard();
    }
    // State loss is allowed because this runs from a network callback that may arrive after the
    // activity has saved its state.
    parent.owner.fragment.dismissAllowingStateLoss();
    RoomThemeFragment roomThemeFragment = parent.owner.fragment;
    DialogInterface.OnDismissListener dismissListener = roomThemeFragment.dismissListener;
    if (dismissListener != null) {
      dismissListener.onDismiss(roomThemeFragment.getDialog());
    }
    // Data is the file that was handed to postWithExtra. It is null when an existing theme was
    // bought by id, so nothing is deleted in that case.
    if (data != null && (data instanceof File)) {
      ThreadPool.getInstance().shortExecutor.execute(new RoomThemeFragment$3$1$1$2$2(data));
    }
  }

  @Override
  public final void onFailure(int retCode, String retMsg, int originCode, Object data) {
    if (34567 != retCode) {
      RCToast.showMessageRes(this.task.parent.owner.fragment.getContext(), R.string.save_fail);
    }
    BasicActivity basicActivity = (BasicActivity) this.task.parent.owner.fragment.getActivity();
    if (basicActivity != null) {
      basicActivity.hideKeyboard();
    }
    if (data != null && (data instanceof File)) {
      ThreadPool.getInstance().shortExecutor.execute(new RoomThemeFragment$3$1$1$2$1(data));
    }
  }
}
