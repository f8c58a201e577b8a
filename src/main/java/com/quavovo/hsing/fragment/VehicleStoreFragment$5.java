/*
 * Cancel handler of the purchase-failure dialog (the wait button); it only dismisses that dialog.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class VehicleStoreFragment$5 implements GTDialogInterface.OnClickListener {
    @Override
    public final void onButtonClick(RcDialog rcDialog, int i) {
        rcDialog.dismiss();
    }
}
