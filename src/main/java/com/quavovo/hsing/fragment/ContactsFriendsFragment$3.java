/*
 * Click handler on the empty-state view that retries the friend list: it hides the empty view,
 * shows loading and requests the list from offset 0, which replaces both lists.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class ContactsFriendsFragment$3 implements View.OnClickListener {
    public final ContactsFriendsFragment fragment;


    public ContactsFriendsFragment$3(ContactsFriendsFragment contactsFriendsFragment) {
        this.fragment = contactsFriendsFragment;
    }

    @Override
    public final void onClick(View v) {
        // Hidden but keeping its layout space while loading.
        this.fragment.emptyView.setVisibility(View.INVISIBLE);
        this.fragment.loadingView.show();
        this.fragment.loadFriends(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
