/*
 * A ViewPager that animates only moves to a neighbouring page.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

public class NoSmoothViewPager extends ViewPagerFixed {
    public NoSmoothViewPager(Context context) {
        super(context);
    }

    public NoSmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth scrolling is used when the target is at most one page away: 2 to 3 animates, and
        // 2 to 5 jumps.
        setCurrentItem(item, Math.abs(getCurrentItem() - item) <= 1);
    }
}
