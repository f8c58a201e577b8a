/*
 * Click listener for the song type adapter that reads the current report source from `ReportUtil`
 * on click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.quavovo.hsing.utils.ReportUtil;

class RoomSongTypeAdapter$1 implements View.OnClickListener {
    @Override public final void onClick(View view) {
        String source = ReportUtil.source;
        throw null;
    }
}
