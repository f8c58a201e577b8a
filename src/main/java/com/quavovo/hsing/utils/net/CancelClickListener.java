/*
 * Closes the clicked dialog; showErrorToast uses it as the only button of its code 30000 dialog.
 */
package com.quavovo.hsing.utils.net;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class CancelClickListener implements GTDialogInterface.OnClickListener {

    @Override
    public final void onButtonClick(RcDialog dialog, int type) {
        dialog.cancel();
    }
}
