/*
 * Gives the tab strip its titles, resolving the activity's tabTitles resource ids by position.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.TabAdapter;

class RingStoreActivity$2 implements TabAdapter {
    private final RingStoreActivity activity;

    RingStoreActivity$2(RingStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ArbChatApplication.getResString(this.activity.tabTitles[position]);
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match tabTitles and the two fragments; a larger count would index past the
        // end of tabTitles.
        return 2;
    }
}
