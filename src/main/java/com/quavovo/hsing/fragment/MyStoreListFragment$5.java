package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

/**
 * Button listener whose click handler always throws, since throw null raises NullPointerException.
 */
class MyStoreListFragment$5 implements GTDialogInterface.OnClickListener {
    @Override
    public void onButtonClick(RcDialog dialog, int which) {
        throw null;
    }
}
