/*
 * Text watcher for the edit field: every change marks the screen as modified and refreshes the
 * counter and save button, and the LimitedTextWatcher base gets the field and the space-filter
 * flag.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.views.LimitedTextWatcher;

class ModifyActivity$2 extends LimitedTextWatcher {
    public final ModifyActivity activity;

    public ModifyActivity$2(ModifyActivity modifyActivity, EditText text, boolean filterSpace) {
        super(text, filterSpace);
        activity = modifyActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.modified = true;
        activity.updateCounter(s.toString());
    }
}
