/*
 * Click handler for the record button. It returns the trimmed singer, song and lyrics texts to the
 * calling activity as extra_singer, extra_song and extra_lyrics with RESULT_OK, then closes the
 * screen and reports the click to analytics.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class UploadsLeadSongsActivity$4 implements View.OnClickListener {

    public final UploadsLeadSongsActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        int code = UploadsLeadSongsActivity.DEFAULT_CODE;
        intent.putExtra("extra_singer", this.activity.singerInput.getText().toString().trim());
        intent.putExtra("extra_song", this.activity.songInput.getText().toString().trim());
        intent.putExtra("extra_lyrics", this.activity.lyricsInput.getText().toString().trim());
        // setResult must come before finish, or the caller receives no result.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public UploadsLeadSongsActivity$4(UploadsLeadSongsActivity activity) {
        this.activity = activity;
    }
}
