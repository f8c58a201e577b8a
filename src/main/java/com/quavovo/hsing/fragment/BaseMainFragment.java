/*
 * Holds the child page fragments of a main screen's pager and selects the shown page, either by
 * position or by fragment class name. A stored class name takes priority over pendingPageIndex,
 * which in turn takes priority over the index passed in.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;

import com.quavovo.hsing.utils.RTLSupportViewPager;

import java.util.ArrayList;

public abstract class BaseMainFragment extends BasicReportLazyLoadFragment {
    public final ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
    public String pageClassName;
    public int pendingPageIndex = -1;

    /**
     * Example: with pageClassName null and pendingPageIndex 2, selectPage(0) shows page 2. Nothing
     * moves while viewPager is null.
     */
    public final void selectPage(int index) {
        if (!TextUtils.isEmpty(pageClassName)) {
            selectPageByClassName(pageClassName);
        } else {
            if (pendingPageIndex != -1) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(pendingPageIndex);
                }
            } else {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        }
    }

    public final void selectPageByClassName(final String className) {
        pageClassName = className;
        // Matches on getClass().getName() and the first match wins. With no match the pager stays
        // as it is, but the name is still stored.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass().getName().equals(pageClassName)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }

    /**
     * Reports that the page at position was chosen; the default reports nothing.
     */
    public void onTabReportClick(int position) {
    }

    @Override
    public void onDestroyView() {
        // The list is emptied before the view is destroyed, so the old page fragments are no
        // longer held.
        fragments.clear();
        super.onDestroyView();
    }
}
