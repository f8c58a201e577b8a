/*
 * Right-button listener of the purchase-failure confirm dialog. Pressing the button only closes
 * that dialog, whichever button index arrives.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class RoomThemeFragment$2 implements GTDialogInterface.OnClickListener {
  public RoomThemeFragment$2() {
  }

  @Override
  public final void onButtonClick(RcDialog rcDialog, int i) {
    rcDialog.dismiss();
  }
}
