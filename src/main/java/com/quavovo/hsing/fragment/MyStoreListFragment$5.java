/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked, with nothing
 * else changed.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Button listener that closes the dialog.
 */
class MyStoreListFragment$5 implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        dialog.dismiss();
    }
}
