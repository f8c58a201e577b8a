/*
 * Text watcher for the edit field, attached in onCreateOptionsMenu; the parent gets the field and
 * the space-filter flag from the edit parameters.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.views.LimitedTextWatcher;

class RoomTopicsModifyActivity$4 extends LimitedTextWatcher {
    public final RoomTopicsModifyActivity activity;

    public RoomTopicsModifyActivity$4(RoomTopicsModifyActivity roomTopicsModifyActivity, EditText editText, boolean filterSpace) {
        super(editText, filterSpace);
        this.activity = roomTopicsModifyActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each change sets modified, but updateLimitState clears it again when the text matches
        // the original content.
        this.activity.modified = true;
        this.activity.updateLimitState(charSequence.toString());
    }
}
