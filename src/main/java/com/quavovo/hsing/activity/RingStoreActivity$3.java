/*
 * Moves the pager to the clicked tab's index, the reverse of RingStoreActivity$1.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.views.SpaceTabLayout2;

class RingStoreActivity$3 implements SpaceTabLayout2.OnTabClickListener {
    private final RingStoreActivity activity;

    RingStoreActivity$3(RingStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(int index) {
        this.activity.viewPager.setCurrentItem(index);
    }
}
