/*
 * A dialog click listener that passes each button press, with the dialog and its which index, to
 * SensorsDataAutoTrackHelper.trackDialog for analytics.
 */
package com.quavovo.hsing.utils;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class DialogClickTracker implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }
}
