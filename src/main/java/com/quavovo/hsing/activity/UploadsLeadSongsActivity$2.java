/*
 * Text watcher for the song-name field. Each change updates its character counter against
 * songNameMaxLength and re-evaluates isFormFilled to set the record button's selected and
 * clickable states together.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.Utils;

class UploadsLeadSongsActivity$2 implements TextWatcher {

    public final UploadsLeadSongsActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.songNameCount.setText(Utils.formatArgs("%s/%s", s.length(), this.activity.songNameMaxLength));
        // Both states come from the whole form, so typing here enables the button only once singer
        // and lyrics are also non-blank.
        this.activity.goToRecordView.setSelected(this.activity.isFormFilled());
        this.activity.goToRecordView.setClickable(this.activity.isFormFilled());
    }

    public UploadsLeadSongsActivity$2(UploadsLeadSongsActivity activity) {
        this.activity = activity;
    }
}
