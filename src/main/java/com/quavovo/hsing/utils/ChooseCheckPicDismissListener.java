/*
 * A dialog dismiss listener whose callback is empty, so dismissing does nothing.
 */
package com.quavovo.hsing.utils;

import android.content.DialogInterface;

class ChooseCheckPicDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
