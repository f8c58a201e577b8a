/*
 * Cancel listener for the delete confirmation dialog; it only dismisses the dialog and changes
 * nothing else.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.views.RcDialog;

class NewestTopicDynamicListFragment$2
    implements GTDialogInterface.OnClickListener
{
    @Override
    public void onButtonClick(RcDialog dialog, int which)
    {
        dialog.dismiss();
    }

    public NewestTopicDynamicListFragment$2()
    {
    }
}
