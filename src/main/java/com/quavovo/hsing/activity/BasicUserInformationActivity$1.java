/*
 * Reacts to the nick dialog's confirm by closing the dialog and skipping a value equal to the nick
 * already shown. Any other value shows a progress dialog and goes through
 * WordsUtils.fetchWordsList, whose result is handled by BasicUserInformationActivity$1$1.
 */
package com.quavovo.hsing.activity;

import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.views.RcProgressDialog;

class BasicUserInformationActivity$1 implements EditNickAndSignDialogFragment.EditNickCallBack {
    public final BasicUserInformationActivity activity;
    public final EditNickAndSignDialogFragment nickFragment;

    public BasicUserInformationActivity$1(BasicUserInformationActivity activity, EditNickAndSignDialogFragment nickFragment) {
        this.activity = activity;
        this.nickFragment = nickFragment;
    }

    @Override
    public final void onNickConfirmed(String text) {
        String text1 = text;
        this.nickFragment.dismiss();
        // The text is compared with the label's text, so an unchanged nick sends no request and
        // leaves no progress dialog open.
        if (text1.equals(this.activity.nickText.getText().toString())) {
        } else {
            RcProgressDialog.show(this.activity);
            WordsUtils.fetchWordsList(text, new BasicUserInformationActivity$1$1());
        }
    }
}
