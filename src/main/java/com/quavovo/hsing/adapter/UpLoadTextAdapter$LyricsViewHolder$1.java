/*
 * Watches text edits: the before-change and after-change callbacks do nothing, so any response to
 * an edit happens in onTextChanged.
 */
package com.quavovo.hsing.adapter;

import android.text.Editable;
import android.text.TextWatcher;

class UpLoadTextAdapter$LyricsViewHolder$1 implements TextWatcher {

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        throw null;
    }
}
