/*
 * Dialog button listener that dismisses whichever dialog reported the click, whatever button was
 * pressed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

class InfoCardStoreFragment$12 implements GTDialogInterface.OnClickListener {
    @Override
    public final void onButtonClick(RcDialog RcDialog, int whichButton) {
        String name = ReportUtil.appName;
        RcDialog.dismiss();
    }
}
