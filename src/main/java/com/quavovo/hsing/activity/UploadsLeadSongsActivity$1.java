/*
 * Text watcher for the singer field. On each change it shows the current length against
 * songNameMaxLength and enables the record button only when isFormFilled reports all three fields
 * non-blank.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.Utils;

class UploadsLeadSongsActivity$1 implements TextWatcher {

    public final UploadsLeadSongsActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is of the untrimmed text, so "Adele " shows 6/15 with a limit of 15.
        this.activity.singerNameCount.setText(Utils.formatArgs("%s/%s", s.length(), this.activity.songNameMaxLength));
        this.activity.goToRecordView.setSelected(this.activity.isFormFilled());
        this.activity.goToRecordView.setClickable(this.activity.isFormFilled());
    }

    public UploadsLeadSongsActivity$1(UploadsLeadSongsActivity activity) {
        this.activity = activity;
    }
}
