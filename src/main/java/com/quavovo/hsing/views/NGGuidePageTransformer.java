/*
 * Fades ViewPager pages in and out as the pager scrolls, and holds each page in place instead of
 * letting it slide.
 */
package com.quavovo.hsing.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NGGuidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) { // [-Infinity,-1)
            page.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                // Offsetting by minus width times position cancels the pager's slide. A width of
                // 1000 at position -0.3 gives a translation of 300.
                page.setTranslationX(-pageWidth * position);
            } else {
                page.setTranslationX(pageWidth);
                page.setTranslationX(-pageWidth * position);
            }
            // Opacity falls linearly with distance from the centre: position ±0.3 gives 0.7, and
            // ±1 gives 0.
            page.setAlpha(Math.max(0f, 1 - Math.abs(position)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }

    }
}
