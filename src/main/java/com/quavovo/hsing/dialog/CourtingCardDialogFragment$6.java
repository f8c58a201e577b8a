/*
 * No handler of the refuse confirmation, which only closes that dialog and leaves the courting
 * card open.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

class CourtingCardDialogFragment$6 implements GTDialogInterface.OnClickListener {
    public CourtingCardDialogFragment$6() {
    }

    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
