// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/** Tabs with a title and a selected and an unselected icon each. */
public class CommonTabLayout extends TabStrip {
    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        int n = tabEntitys.size();
        String[] titles = new String[n];
        int[] selected = new int[n];
        int[] unselected = new int[n];
        for (int i = 0; i < n; i++) {
            titles[i] = tabEntitys.get(i).getTabTitle();
            selected[i] = tabEntitys.get(i).getTabSelectedIcon();
            unselected[i] = tabEntitys.get(i).getTabUnselectedIcon();
        }
        setTabs(titles, selected, unselected);
    }
}
