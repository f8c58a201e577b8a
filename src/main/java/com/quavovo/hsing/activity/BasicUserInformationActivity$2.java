/*
 * Reacts to the birthday dialog's confirm by closing the dialog and doing nothing if the chosen
 * date equals the birthday label. Any other date shows a progress dialog and is submitted as a
 * type 5 "birthday" edit.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.views.RcProgressDialog;

class BasicUserInformationActivity$2 implements EditBirthdayDialogFragment.EditBirthdayCallBack {
    public final BasicUserInformationActivity activity;
    public final EditBirthdayDialogFragment birthdayFragment;

    public BasicUserInformationActivity$2(BasicUserInformationActivity activity, EditBirthdayDialogFragment birthdayFragment) {
        this.activity = activity;
        this.birthdayFragment = birthdayFragment;
    }

    @Override
    public final void onBirthdayConfirmed(String birthday) {
        this.birthdayFragment.dismiss();
        if (birthday.equals(this.activity.birthdayText.getText().toString())) {
        } else {
            // Unlike nick and sign, the date skips the word check and is submitted directly.
            RcProgressDialog.show(this.activity);
            (new EditInfoTask(5, "birthday", birthday, null)).submitUpdate();
        }
    }
}
