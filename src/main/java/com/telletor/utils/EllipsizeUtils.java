package com.telletor.utils;

import android.view.ViewTreeObserver;

public class EllipsizeUtils {

    /**
     * Pre-draw listener; its return value decides whether the frame draws.
     */
    public static class EllipseListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public final boolean onPreDraw() {
            throw null;
        }
    }
}
