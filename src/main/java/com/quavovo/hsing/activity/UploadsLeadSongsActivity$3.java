/*
 * Text watcher for the lyrics field. Each change redraws its counter against lyricsMaxLength and
 * toggles the record button through isFormFilled.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.Utils;

class UploadsLeadSongsActivity$3 implements TextWatcher {

    public final UploadsLeadSongsActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts every character, including spaces and line breaks; e.g. 12 characters with a
        // limit of 100 shows 12/100. The counter itself does not restrict input.
        this.activity.lyricsCount.setText(Utils.formatArgs("%s/%s", s.length(), this.activity.lyricsMaxLength));
        this.activity.goToRecordView.setSelected(this.activity.isFormFilled());
        this.activity.goToRecordView.setClickable(this.activity.isFormFilled());
    }

    public UploadsLeadSongsActivity$3(UploadsLeadSongsActivity activity) {
        this.activity = activity;
    }
}
