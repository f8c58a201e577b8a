package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telletor.ar.R;

/**
 * Off the main thread: decodes the record button's stop icon at width × height and hands it to
 * the button.
 */
class RecordButtonView$1 implements Runnable {

    public final RecordButtonView view;
    public final int width;
    public final int height;

    RecordButtonView$1(RecordButtonView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Bitmap decoded = BitmapFactory.decodeResource(view.getResources(), R.drawable.record_stop);
        if (decoded != null) {
            view.icon = Bitmap.createScaledBitmap(decoded, width, height, true);
            view.postInvalidate();
        }
    }
}
