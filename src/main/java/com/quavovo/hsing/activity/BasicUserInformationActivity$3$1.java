/*
 * Handles the word-check result for a new sign: a false Boolean submits the text as a type 4
 * "sign" edit, and a true one only closes the progress dialog.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.views.RcProgressDialog;

import kotlin.jvm.functions.Function2;

class BasicUserInformationActivity$3$1 implements Function2 {
    public BasicUserInformationActivity$3$1() {
    }

    @Override
    public final Object invoke(Object text, Object hasHarmful) {
        String txt = (String) text;
        if (!((Boolean) hasHarmful)) {
            new EditInfoTask(4, "sign", txt, null).submitUpdate();
        } else {
            RcProgressDialog.dismiss();
        }
        return null;
    }
}
