/*
 * Dismiss listener whose callback throws a NullPointerException each time a dialog it is attached
 * to is dismissed.
 */
package com.quavovo.hsing.activity;

import android.content.DialogInterface;

class BasicActivity$4 implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      throw new NullPointerException();
   }
}
