/*
 * Updates the popup's counter label on every edit of the comment field, showing the current length
 * over a fixed cap of 40.
 */
package com.quavovo.hsing.views.popwindow;

import android.text.Editable;
import android.text.TextWatcher;

class ShareRoomPopWindow$1 implements TextWatcher {
    public final ShareRoomPopWindow window;

    public ShareRoomPopWindow$1(ShareRoomPopWindow window) {
        this.window = window;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // With 12 characters typed the label reads "12/40".
        this.window.limitText.setText((s.length() + "/") + 40);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable s) {
    }
}
