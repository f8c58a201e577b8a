package com.quavovo.hsing.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: sets the application's display density so that the screen is DESIGN_WIDTH dp
 * wide on every device, keeping the user's font scale (and following its changes).
 */
public class Density {

    public static final float DESIGN_WIDTH = 360f;

    private static float systemDensity;
    private static float systemScaledDensity;

    public static void init(final Application application) {
        final DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        if (systemDensity == 0) {
            systemDensity = metrics.density;
            systemScaledDensity = metrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        systemScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        float targetDensity = metrics.widthPixels / DESIGN_WIDTH;
        float targetScaledDensity = targetDensity * (systemScaledDensity / systemDensity);
        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaledDensity;
        metrics.densityDpi = (int) (160 * targetDensity);
    }
}
