/*
 * Button-click listener for RcDialog whose callback does nothing, so every button click is
 * accepted and ignored.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class BasicActivity$5 implements GTDialogInterface.OnClickListener {
   @Override
   public final void onButtonClick(RcDialog dialog, int which) {
   }
}
