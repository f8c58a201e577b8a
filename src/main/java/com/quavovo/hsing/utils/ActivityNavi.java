package com.quavovo.hsing.utils;

import android.app.Activity;

/** Opens the page that a chat card's "aphone" jump payload (JSON text) names, as a tapped push does. */
public class ActivityNavi {

    public static void startCars(Activity activity, String aphone) {
        ActivityUtil.jumpByJson(aphone);
    }
}
