/*
 * An empty interface that adds nothing to ViewPager.OnPageChangeListener.
 */
package com.quavovo.hsing.views;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {


}
