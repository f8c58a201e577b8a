/*
 * Button-click callback for RcDialog, the same interface the fragment's confirm dialog uses for
 * its right button.
 */
package com.telletor.kroom.ui.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class RoomThemeFragment$5 implements GTDialogInterface.OnClickListener {
  @Override
  public final void onButtonClick(RcDialog rcDialog, int i) {
    throw null;
  }
}
