/*
 * Shrinks ViewPager pages vertically as they move away from the centre, keeping the centred page
 * at full height.
 */
package com.quavovo.hsing.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.96f;
    public final boolean scaleHorizontally = false;
    @Override
    public final void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        float scaleFactor;
        if (position < 0) {
            scaleFactor = 1 + position; // 左侧：位置-1~0 对应系数0~1
        } else {
            scaleFactor = 1 - position; // 右侧：位置0~1 对应系数1~0
        }
        // Maps 0..1 onto 0.96..1: a page at position 0.5 has factor 0.5, which gives 0.96 + 0.04 *
        // 0.5 = 0.98.
        scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * scaleFactor;

        // scaleHorizontally is a final false, so the width is never scaled.
        if (scaleHorizontally) {
            page.setScaleX(scaleFactor);
        }
        page.setScaleY(scaleFactor);
    }
}
