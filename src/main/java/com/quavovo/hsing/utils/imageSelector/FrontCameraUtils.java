package com.quavovo.hsing.utils.imageSelector;

import android.app.Activity;
import android.hardware.Camera;

import com.quavovo.hsing.utils.PhotoUtil;

/**
 * Camera-only picture for a web page: opens the front camera for a photo of the given width/height
 * ratio, whose result comes back under the page's picture request code (4769).
 */
public class FrontCameraUtils {
    public static void takePhoto(float ratio, Activity activity) {
        PhotoUtil.openCameraForResult(activity, Camera.CameraInfo.CAMERA_FACING_FRONT, ratio, 4769);
    }
}
