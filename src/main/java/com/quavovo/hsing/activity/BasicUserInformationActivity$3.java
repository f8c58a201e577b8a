/*
 * Reacts to the sign dialog's confirm by closing the dialog and skipping text equal to the sign
 * label. Any other text is normalized and then passed through the word check, whose result
 * BasicUserInformationActivity$3$1 handles.
 */
package com.quavovo.hsing.activity;

import com.telletor.ar.R;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.views.RcProgressDialog;

class BasicUserInformationActivity$3 implements EditNickAndSignDialogFragment.EditNickCallBack {
    public final BasicUserInformationActivity activity;
    public final EditNickAndSignDialogFragment signFragment;

    public BasicUserInformationActivity$3(BasicUserInformationActivity activity, EditNickAndSignDialogFragment signFragment) {
        this.activity = activity;
        this.signFragment = signFragment;
    }

    @Override
    public final void onNickConfirmed(String text) {
        String text1 = text;
        this.signFragment.dismiss();
        if (text1.equals(this.activity.signText.getText().toString())) {
        } else {
            RcProgressDialog.show(this.activity);
            String changeText;
            // An empty sign is replaced by the no_sign resource string, which is then checked and
            // submitted like any other text.
            if (text.isEmpty()) {
                changeText = ArbChatApplication.getResString(R.string.no_sign);
            } else {
                // Line breaks become spaces: first a CR with the LFs that follow it, then runs of
                // CR, then runs of LF. For example "a\r\n\r\nb" becomes "a  b" with two spaces,
                // because each CR starts its own match.
                String txtChanged = text.replaceAll("\r\n{1,}", " ");
                txtChanged = txtChanged.replaceAll("\r{1,}", " ");
                txtChanged = txtChanged.replaceAll("\n{1,}", " ");
                changeText = txtChanged;
            }
            WordsUtils.fetchWordsList(changeText, new BasicUserInformationActivity$3$1());
        }
    }
}
