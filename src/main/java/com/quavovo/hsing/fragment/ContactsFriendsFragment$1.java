/*
 * Focus listener for the search box: on gaining focus it reads ReportUtil.appName into a local and
 * changes nothing else.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.quavovo.hsing.utils.ReportUtil;

class ContactsFriendsFragment$1 implements View.OnFocusChangeListener {
    public ContactsFriendsFragment$1() {
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String str = ReportUtil.appName;
        }
    }
}
