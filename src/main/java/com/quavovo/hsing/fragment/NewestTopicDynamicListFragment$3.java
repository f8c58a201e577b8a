/*
 * Confirm listener for the delete dialog. It passes the item's usid to the shared
 * SoundBottleUtil's deleteSong and does not touch the list itself; the fragment's onDeleted
 * removes rows by usid.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.views.RcDialog;

class NewestTopicDynamicListFragment$3
    implements GTDialogInterface.OnClickListener
{
    @Override
    public void onButtonClick(RcDialog dialog, int which)
    {
        SoundBottleUtil.getInstance().deleteSong(item.getUsid());
    }

    public final NewestTopicDynamicListFragment fragment;
    public final DynamicItem item;

    public NewestTopicDynamicListFragment$3(NewestTopicDynamicListFragment fragment, DynamicItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }
}
