/*
 * Button click listener that dismisses the clicked dialog and then reads ReportUtil.appName into a
 * local value.
 */
package com.telletor.kroom;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcDialog;

class DismissLogListener implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
        String eventData = ReportUtil.appName;
    }
}
