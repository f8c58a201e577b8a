/*
 * Positive-button handler of the delete confirmation, holding the fragment and the moment picked
 * from the more menu.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.RcDialog;

class ConfirmDeleteClickListener implements GTDialogInterface.OnClickListener {
    public final FollowDynamicListFragment fragment;
    public final DynamicItem dynamicItem;

    public ConfirmDeleteClickListener(FollowDynamicListFragment fragment, DynamicItem item) {
        this.fragment = fragment;
        this.dynamicItem = item;
    }

    @Override
    public final void onButtonClick(RcDialog dialog, int which) {
        int defaultValue = FollowDynamicListFragment.DEFAULT_VALUE;
        // Only asks SoundBottleUtil to delete this moment's usid; neither the dialog nor the list
        // is changed here.
        SoundBottleUtil.getInstance().deleteSong(dynamicItem.getUsid());
    }
}
