/*
 * Button handler that only closes the dialog it is attached to; it touches no fragment state.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

class VehicleStoreFragment$12 implements GTDialogInterface.OnClickListener {
    VehicleStoreFragment$12() {
    }

    @Override
    public final void onButtonClick(RcDialog rcDialog, int i) {
        String appName = ReportUtil.appName;
        rcDialog.dismiss();
    }
}
