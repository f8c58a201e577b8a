package com.quavovo.hsing.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: the app's display density is set so that the screen is DESIGN_WIDTH dp wide
 * on every device, keeping the user's font scale (and following its changes). appDensity is the
 * density applied; a context whose resources were rebuilt (a language change) gets it again.
 */
public class Density {

    public static final float DESIGN_WIDTH = 360f;

    public static float appDensity;
    public static float appScaledDensity;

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
                        systemScaledDensity = systemDensity * newConfig.fontScale;
                        appScaledDensity = appDensity * (systemScaledDensity / systemDensity);
                        setApplicationDensity(application);
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        appDensity = metrics.widthPixels / DESIGN_WIDTH;
        appScaledDensity = appDensity * (systemScaledDensity / systemDensity);
        setApplicationDensity(application);
    }

    private static void apply(DisplayMetrics metrics) {
        if (appDensity == 0) {
            return;
        }
        metrics.density = appDensity;
        metrics.scaledDensity = appScaledDensity;
        metrics.densityDpi = (int) (160 * appDensity);
    }

    /** Applies the adapted density to the application's resources. */
    public static void setApplicationDensity(Context context) {
        apply(context.getApplicationContext().getResources().getDisplayMetrics());
    }

    /** Applies the adapted density to one context's (an activity's) resources. */
    public static void setContextDensity(Context context) {
        apply(context.getResources().getDisplayMetrics());
    }
}
