/*
 * Handles the word-check result for a new nick: a false Boolean submits the text as a type 1
 * "nick" edit, and a true one only closes the progress dialog.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.views.RcProgressDialog;

import kotlin.jvm.functions.Function2;

class BasicUserInformationActivity$1$1 implements Function2 {
    public BasicUserInformationActivity$1$1() {
    }

    @Override
    public final Object invoke(Object text, Object hasHarmful) {
        String txt = (String) text;
        if (!((Boolean) hasHarmful)) {
            new EditInfoTask(1, "nick", txt, null).submitUpdate();
        } else {
            RcProgressDialog.dismiss();
        }
        return null;
    }
}
