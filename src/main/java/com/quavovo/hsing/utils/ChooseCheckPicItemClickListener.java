/*
 * Handles taps in a picture-source list. Position 0 builds a camera-capture intent with camera
 * extras, position 1 an ACTION_PICK intent over external image media, and position 2 an
 * ACTION_GET_CONTENT intent for any image type. None of these intents is started or stored. Any
 * other position reaches the analytics tracking call for the tapped list item.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class ChooseCheckPicItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("autofocus", true);
            intent.putExtra("fullScreen", false);
            intent.putExtra("showActionIcons", false);
            // always fails with a NullPointerException
            throw null;
        }
        if (position == 1) {
            new Intent(Intent.ACTION_PICK, null)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // always fails with a NullPointerException
            throw null;
        }
        if (position == 2) {
            new Intent(Intent.ACTION_GET_CONTENT, null).setType("image/*");
            // always fails with a NullPointerException
            throw null;
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
