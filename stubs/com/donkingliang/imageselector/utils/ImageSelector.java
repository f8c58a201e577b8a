// Stand-in for the image selector library (com.donkingliang.imageselector), which no registry serves: the choice is
// made in the system's own picker or camera (see ImageSelectorActivity), and the result comes back as the library's.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.entry.RequestConfig;

public final class ImageSelector {
    /** The result's extra: the paths of the images chosen, an ArrayList of String. */
    public static final String SELECT_RESULT = "select_result";

    private ImageSelector() {
    }

    public static class ImageSelectorBuilder {
        public final RequestConfig config = new RequestConfig();

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.KEY_CONFIG, config);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
